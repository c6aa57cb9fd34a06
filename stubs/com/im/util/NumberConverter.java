// Stand-in for the maker's IM SDK (com.im): number helpers.
package com.im.util;

public class NumberConverter {

    /** The low 32 bits of an unsigned id, as the SDK's int fields carry it. */
    public static int toInt(long value) {
        return (int) value;
    }
}
