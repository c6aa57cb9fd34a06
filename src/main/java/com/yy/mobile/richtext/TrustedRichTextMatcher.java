package com.yy.mobile.richtext;

/**
 * Says whether a message is only media a client built (images and voices), which passes the
 * chat checks unchanged.
 */
public class TrustedRichTextMatcher {

    public static boolean matches(CharSequence text) {
        return RichTextPatterns.consistsOf(text, RichTextPatterns.IMAGE, RichTextPatterns.VOICE);
    }
}
