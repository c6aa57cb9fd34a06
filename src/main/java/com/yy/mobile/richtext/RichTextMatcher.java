package com.yy.mobile.richtext;

/**
 * Says whether a text holds rich text other than the common patterns: app protocols or tickets.
 */
public class RichTextMatcher {

    public static boolean matches(CharSequence text) {
        return RichTextPatterns.contains(RichTextPatterns.GVP_PROTOCOL, text)
                || RichTextPatterns.contains(RichTextPatterns.TICKET, text);
    }
}
