/*
 * Wraps a 16-bit field as a non-negative int from 0 to 65535, with equality, ordering and hashing
 * based on that value.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Holds an unsigned 16-bit value in an int.
 */
public class Uint16 extends Number implements Comparable<Uint16> {
    private static final long serialVersionUID = 1L;
    private final int value;

    public Uint16(int value) {
        // Keeps only the low 16 bits: -1 becomes 65535 and 70000 becomes 4464. This is how the
        // sign-extended short from popUint16 comes back unsigned.
        this.value = value & 0xFFFF;
    }

    public Uint16(String s) {
        this(Integer.parseInt(s));
    }

    public static Uint16 toUInt(int value) {
        return new Uint16(value);
    }

    @Override
    public int intValue() {
        return value;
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
    public short shortValue() {
        // Reinterprets the value as signed, so 65535 returns -1, the same bits pushUint16 writes.
        return (short) value;
    }

    @Override
    public int compareTo(Uint16 another) {
        return Integer.compare(value, another.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Uint16 && ((Uint16) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
