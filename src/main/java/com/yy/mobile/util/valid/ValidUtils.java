/*
 * Null checks: isNull for any value, isEmpty for null or zero-length text, with whitespace
 * counting as content.
 */
package com.yy.mobile.util.valid;

/**
 * 参数校验：判空。
 */
public class ValidUtils {

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
