/*
 * Listening channel: it opens a non-blocking server socket, binds it in listen, and registers for
 * accept events with itself attached to the selection key. On each accept it makes a new handler
 * with createHandler, adds the client socket to the engine under a new id, keeps that id, and
 * tells the new handler. close removes every kept client channel, then closes the server socket.
 */
package com.privonix.smartdns.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

public class ServerChannel extends Channel {

	
	private ServerSocketChannel serverChannel;
	
	private List<Integer> clientIds = new ArrayList<Integer>();

	public ServerChannel(NioEngine manager, int id, Selector selector, IoHandler handler) {
		super(manager, id, selector, handler);

		
		try {
			serverChannel = ServerSocketChannel.open();
			serverChannel.configureBlocking(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void listen(short port) {
		
		try {
			// Binds the port on all local addresses; a bind or register failure is reported to the
			// handler as -1 through onError.
			serverChannel.socket().bind(new InetSocketAddress(port));
			
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
			// The attachment lets the selector loop find this channel so it can call onAccept.
			serverChannel.keyFor(selector).attach(this);
			
		} catch (IOException e) {
			e.printStackTrace();
			onError(-1);
		} 
	
	}
	
	@Override
	public void onAccept() {
	
		try {

			SocketChannel clientChannel = serverChannel.accept();
			
			IoHandler copiedHandler = handler.createHandler();
			
			int copiedId = NioEngine.getChannelManager()
			        .addChannel(true, clientChannel, copiedHandler);
			
			// Kept so that close can remove this client channel.
			clientIds.add(copiedId);
			
			copiedHandler.onAccepted(copiedId);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void close() {
		for (Integer id : clientIds) {
			NioEngine.getChannelManager()
			        .removeChannel(id);
		}
		try {
			serverChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
