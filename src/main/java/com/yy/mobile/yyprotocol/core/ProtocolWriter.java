/*
 * Encodes packet fields into a growing little-endian heap buffer. Each push appends at the buffer
 * position and returns this so calls chain, and the push and write overloads all route to the same
 * typed methods. ensure runs before every put, so the buffer grows instead of overflowing, and
 * toBytes copies out only what has been written. A nested Marshallable writes itself through the
 * same writer, with no length prefix of its own.
 */
package com.yy.mobile.yyprotocol.core;

import com.yy.common.yyp.Uint32;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes packet fields in little-endian order: integers at their width, a string as a 16-bit
 * length and its UTF-8 bytes, a byte array as a 32-bit length and the bytes.
 * ProtocolReader reads the same layout.
 */
public class ProtocolWriter {
    protected ByteBuffer buffer;

    public ProtocolWriter() {
        this(64);
    }

    public ProtocolWriter(int capacity) {
        // Capacities below 16 are raised to 16, including zero or negative ones that allocate
        // would reject.
        buffer = ByteBuffer.allocate(Math.max(capacity, 16));
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    // grows the buffer so that n more bytes fit
    private void ensure(int n) {
        if (buffer.remaining() >= n) {
            return;
        }
        // Doubling keeps many small appends cheap, and position + n covers a single large write:
        // with capacity 64, 60 bytes written and a 10-byte push, the new capacity is max(128, 70)
        // = 128.
        int cap = Math.max(buffer.capacity() * 2, buffer.position() + n);
        ByteBuffer bigger = ByteBuffer.allocate(cap);
        bigger.order(ByteOrder.LITTLE_ENDIAN);
        // flip limits the old buffer to the bytes written, so put copies exactly those and leaves
        // the new buffer's position where the old one was.
        buffer.flip();
        bigger.put(buffer);
        buffer = bigger;
    }

    public ProtocolWriter pushByte(byte b) {
        ensure(1);
        buffer.put(b);
        return this;
    }

    public ProtocolWriter pushBool(boolean b) {
        return pushByte((byte) (b ? 1 : 0));
    }

    public ProtocolWriter pushUint8(Uint8 v) {
        return pushByte(v.byteValue());
    }

    public ProtocolWriter pushUint16(Uint16 v) {
        return pushShort((short) v.intValue());
    }

    public ProtocolWriter pushShort(short v) {
        ensure(2);
        buffer.putShort(v);
        return this;
    }

    public ProtocolWriter pushUint32(Uint32 v) {
        // The cast keeps only the low 32 bits of the value.
        return pushInt((int) v.longValue());
    }

    public ProtocolWriter pushInt(int v) {
        ensure(4);
        buffer.putInt(v);
        return this;
    }

    public ProtocolWriter pushUint64(Uint64 v) {
        return pushInt64(v.longValue());
    }

    public ProtocolWriter pushInt64(long v) {
        ensure(8);
        buffer.putLong(v);
        return this;
    }

    public ProtocolWriter pushInt64(Int64 v) {
        return pushInt64(v.longValue());
    }

    public ProtocolWriter pushBytes(byte[] bytes) {
        // A null array is written as a zero length with no bytes, so it reads back as an empty
        // array, not null.
        if (bytes == null) {
            bytes = new byte[0];
        }
        // The length prefix goes first; the payload then needs its own ensure.
        pushInt(bytes.length);
        ensure(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public ProtocolWriter pushString(String s) {
        byte[] bytes;
        try {
            // A null string is written like an empty one: a zero length and no bytes.
            bytes = (s == null ? "" : s).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = new byte[0];
        }
        // Checked before anything is written, so a string that is too long leaves the buffer
        // unchanged. A length above 32767 still fits: the cast below yields a negative short,
        // which ProtocolReader masks back.
        if (bytes.length > 0xFFFF) {
            throw new IllegalArgumentException("string longer than 65535 bytes");
        }
        pushShort((short) bytes.length);
        ensure(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public ProtocolWriter pushMarshallable(Marshallable m) {
        // The nested value appends its fields directly, so a reader must know its layout to find
        // where it ends.
        m.marshall(this);
        return this;
    }

    public ProtocolWriter push(Uint8 v) {
        return pushUint8(v);
    }

    public ProtocolWriter push(Uint16 v) {
        return pushUint16(v);
    }

    public ProtocolWriter push(Uint32 v) {
        return pushUint32(v);
    }

    public ProtocolWriter push(Uint64 v) {
        return pushUint64(v);
    }

    public ProtocolWriter push(Int64 v) {
        return pushInt64(v);
    }

    public ProtocolWriter push(int v) {
        return pushInt(v);
    }

    public ProtocolWriter push(long v) {
        return pushInt64(v);
    }

    public ProtocolWriter push(boolean v) {
        return pushBool(v);
    }

    public ProtocolWriter push(String v) {
        return pushString(v);
    }

    public ProtocolWriter push(byte[] v) {
        return pushBytes(v);
    }

    public ProtocolWriter push(Marshallable v) {
        return pushMarshallable(v);
    }

    public ProtocolWriter write(Uint8 v) {
        return pushUint8(v);
    }

    public ProtocolWriter write(Uint16 v) {
        return pushUint16(v);
    }

    public ProtocolWriter write(Uint32 v) {
        return pushUint32(v);
    }

    public ProtocolWriter write(Uint64 v) {
        return pushUint64(v);
    }

    public ProtocolWriter write(Int64 v) {
        return pushInt64(v);
    }

    public ProtocolWriter write(int v) {
        return pushInt(v);
    }

    public ProtocolWriter write(long v) {
        return pushInt64(v);
    }

    public ProtocolWriter write(boolean v) {
        return pushBool(v);
    }

    public ProtocolWriter write(String v) {
        return pushString(v);
    }

    public ProtocolWriter write(byte[] v) {
        return pushBytes(v);
    }

    public ProtocolWriter write(Marshallable v) {
        return pushMarshallable(v);
    }

    /**
     * A copy of the bytes written so far.
     */
    public byte[] toBytes() {
        byte[] out = new byte[buffer.position()];
        // This works because allocate makes a heap buffer whose backing array starts at index 0;
        // the unused bytes between position and capacity are left out.
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }

    public byte[] getContent() {
        return toBytes();
    }

    public byte[] getData() {
        return toBytes();
    }

    /**
     * Counts the bytes written so far, not the capacity.
     */
    public int size() {
        return buffer.position();
    }
}
