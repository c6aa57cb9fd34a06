package com.yy.common.richtext;

import com.yy.mobile.richtext.RichTextMatcher;
import com.yy.mobile.richtext.RichTextPatterns;
import com.yy.mobile.richtext.RichTextUtil;

/**
 * Rich text (emoticons, images, voice, tickets) in channel chat.
 */
public class RichTextParser {

    private static RichTextParser instance;

    public static synchronized RichTextParser getInstance() {
        if (instance == null) {
            instance = new RichTextParser();
        }
        return instance;
    }

    private RichTextParser() {
    }

    public static boolean containsRichText(String text) {
        return text != null && (RichTextPatterns.containsPattern(text) || RichTextMatcher.matches(text));
    }

    /**
     * The chat type sent with a channel text: its length as the svc counts it.
     */
    public int getChatType(String text) {
        return RichTextUtil.getTextLength(text);
    }
}
