/*
 * Collects bytes in a buffer borrowed from a ByteArrayPool rather than a fresh array. Writes grow
 * it by borrowing a larger pooled buffer and returning the old one, and close hands the last
 * buffer back.
 */
package com.yy.mobile.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream whose buffers come from a ByteArrayPool and go back on close.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Even a smaller requested size borrows at least 256 bytes.
        buf = pool.getBuffer(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    private void expand(int i) {
        if (count + i <= buf.length) {
            return;
        }
        // Grows to twice the needed length: with count 200 and a 100-byte write into a 256-byte
        // buffer, it asks the pool for 600 and copies the 200 bytes over.
        byte[] newbuf = pool.getBuffer((count + i) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        pool.returnBuffer(buf);
        buf = newbuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Expanding first leaves enough room, so ByteArrayOutputStream never grows buf with an
        // unpooled array of its own.
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
