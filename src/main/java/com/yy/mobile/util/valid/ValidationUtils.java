package com.yy.mobile.util.valid;

/**
 * 参数校验：判空与空白。
 */
public class ValidationUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null is blank, and so is text that is empty or whitespace only.
     */
    public static boolean isBlank(Object value) {
        return value == null || value instanceof CharSequence && value.toString().trim().length() == 0;
    }
}
