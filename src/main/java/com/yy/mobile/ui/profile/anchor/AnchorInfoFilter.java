package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Anchor cards in a message, "[anchor]uid;nick[/anchor]": parseContent reads them, and
 * getPlainText gives the message with each card replaced by the anchor's nick.
 */
public class AnchorInfoFilter {
    private static final Pattern ANCHOR = Pattern.compile("\\[anchor\\]([^\\[\\]]*)\\[/anchor\\]");

    private String plainText = "";

    public static boolean matches(String text) {
        return text != null && ANCHOR.matcher(text).find();
    }

    /**
     * Reads the cards that end before end; maxCount is not limited when 0.
     */
    public void parseContent(Context context, Spannable text, int end, int maxCount) {
        String s = text.toString();
        StringBuffer sb = new StringBuffer();
        Matcher m = ANCHOR.matcher(s);
        int count = 0;
        while (m.find() && m.end() <= end && (maxCount <= 0 || count < maxCount)) {
            String content = m.group(1);
            int sep = content.indexOf(';');
            String nick = sep >= 0 ? content.substring(sep + 1) : content;
            m.appendReplacement(sb, Matcher.quoteReplacement(nick));
            count++;
        }
        m.appendTail(sb);
        plainText = sb.toString();
    }

    public String getPlainText() {
        return plainText;
    }
}
