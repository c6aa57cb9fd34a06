/*
 * Wraps an 8-bit field as an int from 0 to 255, compared, hashed and printed by that unsigned
 * value.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Holds an unsigned 8-bit value in an int.
 */
public class Uint8 extends Number implements Comparable<Uint8> {
    private static final long serialVersionUID = 1L;
    private final int value;

    public Uint8(int value) {
        // Keeps only the low 8 bits: -1 becomes 255 and 300 becomes 44. Uint8(String) also goes
        // through here, so parsed text is masked too.
        this.value = value & 0xFF;
    }

    public Uint8(String s) {
        this(Integer.parseInt(s));
    }

    public static Uint8 toUInt(int value) {
        return new Uint8(value);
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
    public byte byteValue() {
        // Gives the signed view of the same bits, as pushUint8 writes them: 200 gives -56.
        return (byte) value;
    }

    @Override
    public int compareTo(Uint8 another) {
        return Integer.compare(value, another.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Uint8 && ((Uint8) obj).value == value;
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
