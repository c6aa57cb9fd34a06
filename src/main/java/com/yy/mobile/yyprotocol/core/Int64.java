/*
 * Wraps a long as a Number so it can travel as a signed 64-bit field and be compared, hashed and
 * printed like Long.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Holds a signed 64-bit protocol value.
 */
public class Int64 extends Number implements Comparable<Int64> {
    private static final long serialVersionUID = 1L;
    private final long value;

    public Int64(long value) {
        this.value = value;
    }

    public Int64(String s) {
        // Throws NumberFormatException for text that is not a decimal long.
        this.value = Long.parseLong(s);
    }

    public static Int64 toInt(long value) {
        return new Int64(value);
    }

    @Override
    public int intValue() {
        // Keeps the low 32 bits: 4294967297 (2^32 + 1) gives 1.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public int compareTo(Int64 another) {
        return Long.compare(value, another.value);
    }

    @Override
    public boolean equals(Object obj) {
        // Only another Int64 with the same value is equal; a Long of that value is not.
        return obj instanceof Int64 && ((Int64) obj).value == value;
    }

    @Override
    public int hashCode() {
        // The same formula as Long.hashCode, so equal values hash alike.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
