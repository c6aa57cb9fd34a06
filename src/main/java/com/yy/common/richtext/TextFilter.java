/*
 * Scans the text for web links and covers each match with a ClickSpan carrying the matched link
 * text, stopping once maxParseCount links are marked.
 */
package com.yy.common.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.mobile.richtext.RichTextPatterns;

import java.util.regex.Matcher;

/**
 * Plain web links in the text become clickable; the click reports the link.
 */
public class TextFilter extends RichTextFilter {

    @Override
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount) {
        Matcher matcher = RichTextPatterns.WEB_LINK.matcher(spannable.toString());
        int count = 0;
        // find() runs before the count check, so with a limit of 3 a fourth match is found but
        // never spanned; a limit of 0 marks nothing.
        while (matcher.find() && count < maxParseCount) {
            spannable.setSpan(new ClickSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
    }
}
