/*
 * Worker loop that runs queued NetMessage commands against the NioEngine. Each pass waits on the
 * engine, drains all queued messages into a local deque, and sends each one by type to the
 * matching engine call. It then clears the deque and calls finishBatch. quit clears the running
 * flag and waits up to one second for the loop to end.
 */
package com.privonix.smartdns.nio;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;

@SuppressLint("NewApi")
public class NetWorkerThread extends Thread {

	private NioEngine manager = null;


	@SuppressLint("NewApi")
	private ArrayDeque<NetMessage> pending = new ArrayDeque<NetMessage>(); 
	
	/**
	 * volatile so that a quit called from another thread is seen by the loop.
	 */
	private volatile boolean running = true;

	public NetWorkerThread(NioEngine engine) {
		manager = engine;
	}

	public void quit() {
		NetLog.log("stop net thread");
		
		running = false;
		try {
			// If the loop has not ended within one second, quit returns anyway with the thread
			// still alive.
			this.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		
		while (running) {
			manager.waitForMessages();

			// Checked again after waking, so a quit during the wait ends the loop without running
			// the batch.
			if (!running) {
				break;
			}

			manager.drainMessages(pending);
			
			for (NetMessage msg : pending) {

				switch (msg.type) {
				case NetMessage.MSG_LISTEN:
					doListen(msg.id, msg.port);
					break;

				case NetMessage.MSG_CONNECT:
					doConnect(msg.id, msg.host, msg.port);
					break;

				case NetMessage.MSG_SEND:
					doSend(msg.id, msg.data);
					break;

				case NetMessage.MSG_CLOSE:
					doClose(msg.id);
					break;
				
				case NetMessage.MSG_SET_BUFFER:
					doSetBuffer(msg.id, msg.arg1, msg.arg2);
					break;
					
				case NetMessage.MSG_FLUSH:
					doFlush(msg.id);
					break;
				
				// MSG_NONE, MSG_INIT, MSG_START, MSG_STOP and MSG_RECV are ignored here.
				default:
					break;

				}
			}

			// Cleared after dispatch so the next drain does not run these messages again.
			pending.clear();

			manager.finishBatch();
		}

		NetLog.log("exit net thread");

	}



	private void doListen(int id, short port) {
		manager.listen(id, port);
	}

	private void doConnect(int id, String hostname, short port) {
		manager.connect(id, hostname, port);
	}

	private void doSend(int id, byte[] data) {
		manager.send(id, data);
	}


	private void doClose(int id) {
		manager.close(id);
	}

	private void doSetBuffer(int id, int send, int recv) {
		manager.setBuffer(id, send, recv);
	}

	private void doFlush(int id) {
		manager.flush(id);
	}
	

}
