package com.yy.mobile.richtext;

/**
 * Says whether a message is only preset emoticons (plain or member ones).
 */
public class PresetRichTextMatcher {

    public static boolean matches(CharSequence text) {
        return RichTextPatterns.consistsOf(text, RichTextPatterns.EMOTICON, RichTextPatterns.VIP_EMOTICON);
    }
}
