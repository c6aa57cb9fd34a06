package com.yy.common.yyp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A little-endian byte buffer that message bodies are written to and read from. It grows as
 * values are pushed; pops read from the current position.
 */
public class Pack {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected ByteBuffer buffer;

    public Pack() {
        buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Reads the given bytes from the start.
     */
    public Pack(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    protected Pack(Pack other) {
        buffer = other.buffer;
    }

    private void ensure(int more) {
        if (buffer.remaining() < more) {
            int size = Math.max(buffer.capacity() * 2, buffer.position() + more);
            ByteBuffer bigger = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public Pack pushUint32(Uint32 value) {
        ensure(4);
        buffer.putInt(value.intValue());
        return this;
    }

    public Uint32 popUint32() {
        return new Uint32(buffer.getInt());
    }

    /**
     * Writes the UTF-8 bytes after a 32-bit length; null is written as empty.
     */
    public Pack pushString32(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        ensure(4 + bytes.length);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public String popString32() {
        int length = buffer.getInt();
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, UTF8);
    }

    /**
     * The bytes written so far.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), bytes, 0, bytes.length);
        return bytes;
    }
}
