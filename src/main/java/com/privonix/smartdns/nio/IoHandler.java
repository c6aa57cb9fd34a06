/*
 * Callbacks a channel reports to; createHandler gives a new handler for each accepted connection.
 */
package com.privonix.smartdns.nio;

import java.nio.ByteBuffer;

public interface IoHandler {

	public IoHandler createHandler();
	
	public void onAccepted(int id);

	public void onData(ByteBuffer buffer);

	public void onClosed(int errcode);

	public void onReady();

}
