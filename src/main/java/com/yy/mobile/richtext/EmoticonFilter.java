package com.yy.mobile.richtext;

/**
 * Replaces emoticon codes ("/{xx") in a text.
 */
public class EmoticonFilter {

    /**
     * All emoticons replaced, each by the replacement.
     */
    public static String replaceEmoticons(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.EMOTICON, text, replacement);
    }

    /**
     * A run of emoticons, with spaces between them, replaced by one replacement.
     */
    public static String replaceEmoticon(String text, String replacement) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(" + RichTextPatterns.EMOTICON.pattern() + ")(\\s*" + RichTextPatterns.EMOTICON.pattern() + ")*",
                java.util.regex.Matcher.quoteReplacement(replacement == null ? "" : replacement));
    }
}
