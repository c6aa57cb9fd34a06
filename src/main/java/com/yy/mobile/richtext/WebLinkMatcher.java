package com.yy.mobile.richtext;

/**
 * Says whether a text holds a web link.
 */
public class WebLinkMatcher {

    public static boolean matches(CharSequence text) {
        return LinkFilter.containsLink(text);
    }
}
