package com.yy.mobile.util;

/**
 * 数字解析。
 */
public class NumberUtils {

    /**
     * 0 for null or text that is not a number.
     */
    public static int parseInt(String text) {
        return StringUtils.safeParseInt(text);
    }
}
