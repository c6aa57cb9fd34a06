package com.yy.mobile.richtext;

/**
 * Says whether a text holds an app link (yy://).
 */
public class LinkMatcher {

    public static boolean matches(CharSequence text) {
        return RichTextPatterns.contains(RichTextPatterns.TICKET, text);
    }
}
