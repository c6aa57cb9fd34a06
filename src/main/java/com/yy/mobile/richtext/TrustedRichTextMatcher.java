package com.yy.mobile.richtext;

import java.util.regex.Pattern;

/**
 * Says whether a message is only media a client built (images and voices), which passes the
 * chat checks unchanged.
 */
public class TrustedRichTextMatcher {

    public static boolean matches(CharSequence text) {
        if (text == null) {
            return false;
        }
        String rest = text.toString();
        boolean found = false;
        for (Pattern p : new Pattern[]{RichTextPatterns.IMAGE, RichTextPatterns.VOICE}) {
            if (p.matcher(rest).find()) {
                found = true;
                rest = p.matcher(rest).replaceAll("");
            }
        }
        return found && rest.trim().length() == 0;
    }
}
