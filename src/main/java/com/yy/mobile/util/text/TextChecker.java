package com.yy.mobile.util.text;

/**
 * 输入文本检查。
 */
public class TextChecker {

    /**
     * Null, empty and whitespace-only text counts as empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
