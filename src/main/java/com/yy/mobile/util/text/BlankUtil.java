package com.yy.mobile.util.text;

/**
 * 空白判断。
 */
public class BlankUtil {

    /**
     * Null, empty and whitespace-only text is blank.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
