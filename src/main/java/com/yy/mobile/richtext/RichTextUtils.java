package com.yy.mobile.richtext;

import java.util.regex.Matcher;

/**
 * Cuts chat text without breaking a rich-text element.
 */
public class RichTextUtils {

    /**
     * The first maxLength characters; an element the cut would split is left out whole.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.codePointCount(0, text.length()) <= maxLength) {
            return text;
        }
        int cut = text.offsetByCodePoints(0, maxLength);
        for (java.util.regex.Pattern p : new java.util.regex.Pattern[]{RichTextPatterns.EMOTICON, RichTextPatterns.VIP_EMOTICON,
                RichTextPatterns.IMAGE, RichTextPatterns.VOICE, RichTextPatterns.GVP_PROTOCOL, RichTextPatterns.TICKET}) {
            Matcher m = p.matcher(text);
            while (m.find()) {
                if (m.start() < cut && m.end() > cut) {
                    cut = m.start();
                }
            }
        }
        return text.substring(0, cut);
    }
}
