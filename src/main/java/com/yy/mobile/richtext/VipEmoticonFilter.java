package com.yy.mobile.richtext;

/**
 * Replaces member emoticons ("[ve]name[/ve]") in a text.
 */
public class VipEmoticonFilter {

    public static String replaceEmoticons(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.VIP_EMOTICON, text, replacement);
    }
}
