package com.yy.mobile.richtext;

/**
 * Length of a chat text as the send limit counts it: one per character (code point).
 */
public class RichTextUtil {

    public static int getTextLength(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }
}
