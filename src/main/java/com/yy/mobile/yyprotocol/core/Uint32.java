package com.yy.mobile.yyprotocol.core;

/**
 * Holds an unsigned 32-bit value in a long.
 */
public class Uint32 extends Number implements Comparable<Uint32> {
    private long value;

    /**
     * Masks to the low 32 bits, so -1 becomes 4294967295.
     */
    public Uint32(int value) {
        this.value = value & 0xFFFFFFFFL;
    }

    /**
     * Stored as given, with no mask, as is the String form.
     */
    public Uint32(long value) {
        this.value = value;
    }

    public Uint32(String s) {
        value = Long.valueOf(s).longValue();
    }

    public static Uint32 toUInt(int value) {
        return new Uint32(value);
    }

    public static Uint32 toUInt(long value) {
        return new Uint32(value);
    }

    @Override
    public String toString(){
        return Long.toString(value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (value ^ (value >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class match, so subclasses never compare equal.
        if (getClass() != obj.getClass()) return false;
        Uint32 other = (Uint32) obj;
        if (value != other.value) return false;
        return true;
    }

    @Override
    public int compareTo(Uint32 another) {
        // Compared as longs, so masked values sort unsigned.
        return Long.compare(this.value, another.longValue());
    }

    private static final long serialVersionUID = 2512773791709683898L;

    @Override
    public int intValue() {
        // Keeps the low 32 bits: 4294967295 gives -1.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return (float) value;
    }

    @Override
    public double doubleValue() {
        return (double) value;
    }
}
