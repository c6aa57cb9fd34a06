/*
 * Forwards text blankness and equality checks to StringUtils, adding no logic of its own.
 */
package com.yy.mobile.util;

/**
 * 文本判断。
 */
public class NumberParser {

    public static boolean isBlank(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }
}
