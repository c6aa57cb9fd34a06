package com.yy.mobile.richtext;

import java.util.regex.Pattern;

/**
 * Says whether a message is only preset emoticons (plain or member ones).
 */
public class PresetRichTextMatcher {

    public static boolean matches(CharSequence text) {
        if (text == null) {
            return false;
        }
        String rest = text.toString();
        boolean found = false;
        for (Pattern p : new Pattern[]{RichTextPatterns.EMOTICON, RichTextPatterns.VIP_EMOTICON}) {
            if (p.matcher(rest).find()) {
                found = true;
                rest = p.matcher(rest).replaceAll("");
            }
        }
        return found && rest.trim().length() == 0;
    }
}
