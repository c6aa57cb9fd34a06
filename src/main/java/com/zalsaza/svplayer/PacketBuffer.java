/*
 * Reusable holder for one media packet with a 1 MiB direct buffer, size, timestamp and
 * end-of-stream flag.
 */
package com.zalsaza.svplayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PacketBuffer {
    boolean endOfStream;
    int size;
    long timestampUs;
    ByteBuffer data = ByteBuffer.allocateDirect(1048576);

    /**
     * Clears the buffer and flags for reuse.
     */
    public void reset() {
        ((Buffer) this.data).clear();
        this.endOfStream = false;
        this.size = 0;
    }
}
