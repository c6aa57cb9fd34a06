package com.yy.core.utils;

/**
 * Lenient number parsing of ids and dates that come as text (0 when there is no number), and
 * emptiness checks of such texts.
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

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Empty, or only blanks.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isPasswordEmpty(CharSequence password) {
        return isEmpty(password);
    }
}
