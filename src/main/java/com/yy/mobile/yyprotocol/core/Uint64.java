/*
 * Stores the raw 64 bits in a long. Negative longs stand for values from 2^63 up: toBigInteger,
 * toString, floatValue, doubleValue and compareTo read them as unsigned, while longValue returns
 * them as they are.
 */
package com.yy.mobile.yyprotocol.core;

import java.math.BigInteger;

/**
 * Holds an unsigned 64-bit value in a long; the text form and doubleValue read it unsigned.
 */
public class Uint64 extends Number implements Comparable<Uint64> {
    private static final long serialVersionUID = 1L;
    private final long value;

    public Uint64(int value) {
        // Zero-extends: an int of -1 becomes 4294967295, not 2^64 - 1.
        this.value = value & 0xFFFFFFFFL;
    }

    public Uint64(long value) {
        this.value = value;
    }

    public Uint64(String s) {
        // longValue keeps the low 64 bits, so "18446744073709551615" is stored as -1 and toString
        // prints it back unchanged.
        this.value = new BigInteger(s).longValue();
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    public BigInteger toBigInteger() {
        BigInteger b = BigInteger.valueOf(value & Long.MAX_VALUE);
        // The sign bit is cleared above and put back here as bit 63 of a positive BigInteger, so
        // -1L gives 2^64 - 1.
        return value < 0 ? b.setBit(63) : b;
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return toBigInteger().floatValue();
    }

    @Override
    public double doubleValue() {
        return toBigInteger().doubleValue();
    }

    @Override
    public int compareTo(Uint64 another) {
        // Unsigned order: flipping the sign bit maps it onto signed order.
        return Long.compare(value ^ Long.MIN_VALUE, another.value ^ Long.MIN_VALUE);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Uint64 && ((Uint64) obj).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return value >= 0 ? Long.toString(value) : toBigInteger().toString();
    }
}
