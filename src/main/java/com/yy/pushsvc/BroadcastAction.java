/*
 * Token and message callbacks that do nothing unless overridden.
 */
package com.yy.pushsvc;

public class BroadcastAction {
	public void onTokenReceived(byte[] token) {
	}
	
	public void onPushMessageReceived(long msgid, byte[] byteMsg) {
	}
}
