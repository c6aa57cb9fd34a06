package com.yy.mobile.richtext;

/**
 * Says whether a text holds emoticons, member emoticons, images or voices.
 */
public class RichTextPatternFilter {

    public static boolean contains(CharSequence text) {
        return RichTextPatterns.containsPattern(text);
    }
}
