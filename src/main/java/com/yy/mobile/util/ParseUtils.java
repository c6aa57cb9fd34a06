package com.yy.mobile.util;

/**
 * 数字解析。
 */
public class ParseUtils {

    /**
     * 0 for null or text that is not a number.
     */
    public static long parseLong(String text) {
        return StringUtils.safeParseLong(text);
    }
}
