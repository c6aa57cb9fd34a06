package com.yy.mobile.util;

/**
 * Short-named helper of the SDK: b gives a file name for a text.
 */
public class r {

    /**
     * The lower-case hex MD5 of the text.
     */
    public static String b(String text) {
        return FileUtils.md5(text == null ? "" : text);
    }
}
