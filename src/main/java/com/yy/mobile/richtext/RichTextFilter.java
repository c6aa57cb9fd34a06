package com.yy.mobile.richtext;

/**
 * Checks and cleans chat text before it is shown.
 */
public class RichTextFilter {

    /**
     * True when the text holds an app protocol or a ticket.
     */
    public static boolean contains(CharSequence text) {
        return RichTextMatcher.matches(text);
    }

    /**
     * The text without control characters (line breaks and tabs stay).
     */
    public static String filter(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\p{Cntrl}&&[^\\n\\t]]", "");
    }
}
