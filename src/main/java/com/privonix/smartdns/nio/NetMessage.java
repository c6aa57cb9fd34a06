/*
 * Mutable command record for the network thread: type picks the operation, id names the channel,
 * and host, port, data, arg1 and arg2 carry its operands.
 */
package com.privonix.smartdns.nio;

public class NetMessage {
	
    public static final int MSG_NONE = 0;

	public static final int MSG_INIT = 1;
	public static final int MSG_START = 2;
	public static final int MSG_STOP = 3;
	
	public static final int MSG_SEND = 4;
	public static final int MSG_CONNECT = 5;
	public static final int MSG_CLOSE = 6;
	public static final int MSG_RECV = 7;
	public static final int MSG_LISTEN = 8;
	/**
	 * For this type arg1 is the send buffer size and arg2 the receive size, as doSetBuffer reads
	 * them.
	 */
	public static final int MSG_SET_BUFFER = 9;
	
	public static final int MSG_FLUSH = 10;
	
	
	public int id = 0;
	
	public int type = MSG_NONE;
	
	public String host = null;
	public short port = 0;
	public byte[] data = null;
	
	public int arg1 = 0;
	public int arg2 = 0;
}
