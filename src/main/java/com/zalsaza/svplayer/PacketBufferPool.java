package com.zalsaza.svplayer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fixed pool of packet buffers, all allocated up front, e.g. a capacity of 8 holds 8 MiB of direct
 * memory.
 */
public class PacketBufferPool {
    private ConcurrentLinkedQueue<PacketBuffer> buffers = null;
    private int reserved = 0;
    private int capacity = 0;

    public PacketBufferPool(int capacity) {
        this.capacity = capacity;
        this.buffers = new ConcurrentLinkedQueue<>();
        for (int i = 0; i < capacity; i++) {
            this.buffers.offer(new PacketBuffer());
        }
    }

    /**
     * Returns null when every buffer is out; no new buffer is allocated.
     */
    public PacketBuffer obtain() {
        return this.buffers.poll();
    }

    /**
     * Null is ignored; others are reset before going back, so the next obtain gets an empty
     * buffer.
     */
    public void recycle(PacketBuffer packetBuffer) {
        if (packetBuffer != null) {
            packetBuffer.reset();
            this.buffers.offer(packetBuffer);
        }
    }
}
