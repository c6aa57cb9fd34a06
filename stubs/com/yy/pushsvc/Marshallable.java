// Stand-in for the YY push SDK (com.yy.pushsvc): base of the push protocol messages, packed
// little-endian as the YY protocol does (ints 4 bytes, int64 8, byte arrays and strings with a
// 2-byte length, collections and maps with a 4-byte count).
package com.yy.pushsvc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Marshallable {
    private static final int INITIAL_SIZE = 256;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected ByteBuffer mBuffer;
    private int mType;

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** Starts a fresh buffer for marshall(). */
    protected void marshallInit() {
        mBuffer = ByteBuffer.allocate(INITIAL_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The bytes pushed since marshallInit(). */
    public byte[] marshall() {
        if (mBuffer == null) {
            return new byte[0];
        }
        byte[] out = new byte[mBuffer.position()];
        System.arraycopy(mBuffer.array(), mBuffer.arrayOffset(), out, 0, out.length);
        return out;
    }

    /** Pushes go into the given buffer. */
    public void marshall(ByteBuffer buffer) {
        mBuffer = buffer;
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public void unmarshall(byte[] data) {
        mBuffer = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void unmarshall(ByteBuffer buffer) {
        mBuffer = buffer;
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    private void ensure(int more) {
        if (mBuffer == null) {
            marshallInit();
        }
        if (mBuffer.remaining() >= more) {
            return;
        }
        int size = Math.max(mBuffer.capacity() * 2, mBuffer.position() + more);
        ByteBuffer bigger = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        mBuffer.flip();
        bigger.put(mBuffer);
        mBuffer = bigger;
    }

    public void pushBool(boolean b) {
        pushByte((byte) (b ? 1 : 0));
    }

    public void pushByte(byte b) {
        ensure(1);
        mBuffer.put(b);
    }

    public void pushShort(short s) {
        ensure(2);
        mBuffer.putShort(s);
    }

    public void pushInt(int i) {
        ensure(4);
        mBuffer.putInt(i);
    }

    public void pushInt64(long l) {
        ensure(8);
        mBuffer.putLong(l);
    }

    /** 2-byte length, then the bytes; null goes as empty. */
    public void pushBytes(byte[] bytes) {
        int len = bytes == null ? 0 : bytes.length;
        ensure(2 + len);
        mBuffer.putShort((short) len);
        if (len > 0) {
            mBuffer.put(bytes);
        }
    }

    public void pushString16(String s) {
        pushBytes(s == null ? null : s.getBytes(UTF8));
    }

    /** 4-byte count, then each element as its class packs. */
    public void pushCollection(Collection<?> c, Class<?> elemClass) {
        if (c == null) {
            pushInt(0);
            return;
        }
        pushInt(c.size());
        for (Object o : c) {
            pushValue(o, elemClass);
        }
    }

    /** 4-byte count, then each key and value. */
    public void pushMap(Map<?, ?> map, Class<?> valueClass) {
        if (map == null) {
            pushInt(0);
            return;
        }
        pushInt(map.size());
        for (Map.Entry<?, ?> e : map.entrySet()) {
            pushValue(e.getKey(), e.getKey() == null ? String.class : e.getKey().getClass());
            pushValue(e.getValue(), valueClass);
        }
    }

    private void pushValue(Object o, Class<?> cls) {
        if (cls == Integer.class) {
            pushInt(o == null ? 0 : (Integer) o);
        } else if (cls == Long.class) {
            pushInt64(o == null ? 0L : (Long) o);
        } else if (cls == Short.class) {
            pushShort(o == null ? 0 : (Short) o);
        } else if (cls == Byte.class) {
            pushByte(o == null ? 0 : (Byte) o);
        } else if (cls == Boolean.class) {
            pushBool(o != null && (Boolean) o);
        } else if (cls == String.class) {
            pushString16((String) o);
        } else if (cls == byte[].class) {
            pushBytes((byte[]) o);
        } else if (Marshallable.class.isAssignableFrom(cls)) {
            byte[] raw = o == null ? new byte[0] : ((Marshallable) o).marshall();
            ensure(raw.length);
            mBuffer.put(raw);
        } else {
            throw new IllegalArgumentException("cannot pack " + cls);
        }
    }

    /** Bytes are left to pop. */
    public boolean hasRemainingBuffer() {
        return mBuffer != null && mBuffer.hasRemaining();
    }

    public boolean popBool() {
        return mBuffer.get() != 0;
    }

    public byte popByte() {
        return mBuffer.get();
    }

    public short popShort() {
        return mBuffer.getShort();
    }

    public int popInt() {
        return mBuffer.getInt();
    }

    public long popInt64() {
        return mBuffer.getLong();
    }

    public byte[] popBytes() {
        int len = mBuffer.getShort() & 0xffff;
        byte[] out = new byte[len];
        mBuffer.get(out);
        return out;
    }

    public String popString16(String charset) {
        return new String(popBytes(), Charset.forName(charset));
    }

    public <K, V> Map<K, V> popMap(Class<K> keyClass, Class<V> valueClass) {
        int count = popInt();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            K k = keyClass.cast(popValue(keyClass));
            V v = valueClass.cast(popValue(valueClass));
            map.put(k, v);
        }
        return map;
    }

    private Object popValue(Class<?> cls) {
        if (cls == Integer.class) {
            return popInt();
        } else if (cls == Long.class) {
            return popInt64();
        } else if (cls == Short.class) {
            return popShort();
        } else if (cls == Byte.class) {
            return popByte();
        } else if (cls == Boolean.class) {
            return popBool();
        } else if (cls == String.class) {
            return popString16("utf-8");
        } else if (cls == byte[].class) {
            return popBytes();
        }
        throw new IllegalArgumentException("cannot unpack " + cls);
    }
}
