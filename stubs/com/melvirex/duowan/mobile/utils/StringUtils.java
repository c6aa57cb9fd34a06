// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.utils): string helpers.
package com.melvirex.duowan.mobile.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Equal text, with two nulls equal. */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
