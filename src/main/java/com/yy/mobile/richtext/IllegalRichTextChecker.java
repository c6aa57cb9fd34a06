package com.yy.mobile.richtext;

/**
 * Says whether a message from another user holds rich text it may not send: tickets and app
 * protocols.
 */
public class IllegalRichTextChecker {

    public static boolean contains(String text) {
        return RichTextMatcher.matches(text);
    }
}
