/*
 * Decodes little-endian packet fields from a byte range. Each pop reads at the shared buffer
 * position and advances it, so callers must pop fields in exactly the order and widths they were
 * written. Buffer underflow and impossible lengths both surface as UnpackException, and the Uint
 * and boolean pops reinterpret the raw signed values.
 */
package com.yy.mobile.yyprotocol.core;

import com.yy.common.yyp.Uint32;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the fields that ProtocolWriter writes, in the same order. Reading past the end throws
 * UnpackException.
 */
public class ProtocolReader {
    protected ByteBuffer buffer;

    public ProtocolReader(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public ProtocolReader(byte[] bytes, int offset, int length) {
        // wrap shares the caller's array rather than copying it; the position starts at offset and
        // remaining() equals length.
        buffer = ByteBuffer.wrap(bytes, offset, length);
        // Set before any read because a ByteBuffer defaults to big-endian, while ProtocolWriter
        // writes little-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte popByte() {
        try {
            return buffer.get();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public boolean popBoolean() {
        return popByte() != 0;
    }

    public boolean popBool() {
        return popBoolean();
    }

    public short popShort() {
        try {
            return buffer.getShort();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public Uint16 popUint16() {
        return new Uint16(popShort());
    }

    public int popInt() {
        try {
            return buffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public Uint32 popUint32() {
        return new Uint32(popInt());
    }

    public long popInt64() {
        try {
            return buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public Uint64 popUint64() {
        return new Uint64(popInt64());
    }

    public byte[] popBytes() {
        int len = popInt();
        return popRaw(len);
    }

    private byte[] popRaw(int len) {
        // Checked before allocating, so a corrupt prefix fails without allocating or consuming
        // bytes, for example a negative value from a 32-bit length with its top bit set.
        if (len < 0 || len > buffer.remaining()) {
            throw new UnpackException("bad length " + len);
        }
        byte[] out = new byte[len];
        buffer.get(out);
        return out;
    }

    public String popString() {
        // Masking undoes sign extension: a stored length of 40000 arrives as the short -25536 and
        // becomes 40000 again.
        int len = popShort() & 0xFFFF;
        try {
            return new String(popRaw(len), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnpackException(e);
        }
    }

    public int remaining() {
        return buffer.remaining();
    }

    public boolean isEmpty() {
        return !buffer.hasRemaining();
    }
}
