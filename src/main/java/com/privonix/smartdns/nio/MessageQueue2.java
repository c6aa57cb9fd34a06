/*
 * Thread-safe queue of NetMessage: producers enqueue, and one consumer drains it in batches.
 */
package com.privonix.smartdns.nio;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageQueue2 {

	private ConcurrentLinkedQueue<NetMessage> queue = new ConcurrentLinkedQueue<NetMessage>();


	public void enqueue(NetMessage msg) {
		queue.add(msg);
	}
	
	public void drainTo(ArrayDeque<NetMessage> buffer) {
		NetMessage msg;
		// Stops at the first empty poll, so a message added during the drain goes into this batch
		// or the next, in order.
		while ((msg = queue.poll()) != null) {
			buffer.add(msg);
		}
	}
	
}
