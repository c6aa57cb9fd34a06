/*
 * Null-tolerant emptiness and size checks over collections, maps, arrays, SparseArray and text,
 * plus two small conversions; the checks and sizes treat null as empty. Many methods are aliases
 * that delegate to a single isEmpty or size overload, so changing that overload changes every
 * alias that calls it.
 */
package com.yy.mobile.util;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具：判空、长度（null 当作空）以及简单转换。
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return isEmpty(array);
    }

    /**
     * A separate overload is needed because a long[] is not a T[] and can't reach the generic one.
     */
    public static boolean isEmptyArray(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * Null counts as size 0.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static int sizeOf(Map<?, ?> map) {
        return size(map);
    }

    /**
     * Length of a text, 0 for null.
     */
    public static int sizeOf(CharSequence text) {
        // Counts chars, so a surrogate pair such as an emoji counts as 2.
        return text == null ? 0 : text.length();
    }

    public static <T> int lengthOf(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOf(CharSequence text) {
        return sizeOf(text);
    }

    /**
     * Null elements become 0.
     */
    public static int[] toIntArray(Collection<? extends Number> values) {
        if (values == null) {
            return new int[0];
        }
        // The array is sized from size() up front, so the collection must not change while it is
        // being copied.
        int[] result = new int[values.size()];
        int i = 0;
        for (Number value : values) {
            // intValue truncates and wraps, so 2.9 becomes 2 and a Long of 2^32 + 5 becomes 5.
            result[i++] = value == null ? 0 : value.intValue();
        }
        return result;
    }

    /**
     * "null" for null, otherwise the size followed by the elements.
     */
    public static String describe(Collection<?> collection) {
        if (collection == null) {
            return "null";
        }
        // Relies on the collection's own toString; a list of "a" and "b" gives "size=2 [a, b]".
        return "size=" + collection.size() + " " + collection;
    }
}
