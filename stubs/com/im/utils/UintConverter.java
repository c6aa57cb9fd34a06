// Stand-in for the maker's IM SDK (com.im): unsigned 32-bit helpers.
package com.im.utils;

public class UintConverter {

    /** The low 32 bits of an unsigned id, as the SDK's int fields carry it. */
    public static int toInt(long value) {
        return (int) value;
    }
}
