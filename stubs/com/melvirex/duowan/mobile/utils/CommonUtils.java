// Stand-in for the duowan mobile utils (com.melvirex.duowan.mobile.utils): empty and size checks.
package com.melvirex.duowan.mobile.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(long[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyString(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Also empty when the text is only white space. */
    public static boolean isEmptyText(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static int sizeOf(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int sizeOf(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }
}
