/*
 * Base class for channels run by NioEngine. It holds the engine, an integer id, a selector and an
 * IoHandler. The lifecycle and I/O hooks are empty so subclasses can override them; only forward
 * and onError do work, by passing this id to the engine and by reporting the error code to the
 * handler's onClosed.
 */
package com.privonix.smartdns.nio;

import java.nio.channels.Selector;

public class Channel {

    public static final int BUFFER_SIZE_SMALL = 1024 * 64; //64k
    public static final int BUFFER_SIZE_LARGE = BUFFER_SIZE_SMALL * 2; //128k

	public static final int DEFAULT_PORT = 2001;
	
	protected NioEngine manager = null;

	protected int id = -1;
	
	protected Selector selector = null;
	
	protected IoHandler handler = null;
	
	public Channel(NioEngine manager, int id, Selector selector, IoHandler handler) {
		this.manager = manager;
		this.id = id;
		this.selector = selector;
		this.handler = handler;
	}


	public int getId() {
		return id;
	}
	
	public void onConnect(String hostname, short port) {
		
	}


	public void onData(byte[] buffer, int length) {
		
	}
	
	public void listen(short port) {
		
	}
	
	/**
	 * 不能在对应的选择器外部调用
	 * @param dst
	 */
	public void forward(int dst, int length) {
		// This channel's id is passed as the source.
		manager.forward(id, dst, length);
	}

	public void close() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onAccept() {
	}

	public void onError(int error) {
		handler.onClosed(error);
	}

}
