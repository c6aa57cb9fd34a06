package com.yy.core.utils;

/**
 * Lenient number parsing of ids and dates that come as text; 0 when there is no number.
 */
public class NumberUtils {

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    public static long toLong(Number value) {
        return value == null ? 0 : value.longValue();
    }
}
