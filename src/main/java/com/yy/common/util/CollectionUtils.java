/*
 * Null-safe emptiness tests where null counts the same as a value with no elements or characters,
 * so callers need no separate null check; the isNullOrEmpty forms only forward to isEmpty.
 */
package com.yy.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks of texts, collections, maps and arrays.
 */
public class CollectionUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * Empty, or only blanks.
     */
    public static boolean isTextEmpty(CharSequence text) {
        // trim drops leading and trailing characters up to the space code, so "  \t" counts as
        // empty but a non-breaking space (above that code) does not.
        return text == null || text.toString().trim().length() == 0;
    }
}
