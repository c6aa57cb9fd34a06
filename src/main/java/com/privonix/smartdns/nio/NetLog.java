/*
 * Prints the text to standard output with the calling thread's id.
 */
package com.privonix.smartdns.nio;

public class NetLog {

	public static void log(String text) {
		long threadId = Thread.currentThread().getId(); 
		System.out.println("smartdns.netmgr - " + threadId + " - " + text);
	}
}
