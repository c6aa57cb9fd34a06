package com.yy.mobile.richtext;

/**
 * Says whether a text holds a web link.
 */
public class LinkFilter {

    public static boolean containsLink(CharSequence text) {
        return RichTextPatterns.contains(RichTextPatterns.WEB_LINK, text);
    }
}
