// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): text checks.
package com.duowan.mobile.utils;

public class TextChecker {

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
