/*
 * Finds the protocol pieces matched by GVP_PROTOCOL and turns each into a clickable span, up to
 * maxParseCount pieces.
 */
package com.yy.common.richtext.media;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.mobile.richtext.RichTextPatterns;

import java.util.regex.Matcher;

/**
 * App protocol pieces ([gvp]...[/gvp]) become clickable and report the protocol text inside.
 */
public class GvpProtocolFilter extends MediaFilter {

    @Override
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount) {
        Matcher matcher = RichTextPatterns.GVP_PROTOCOL.matcher(spannable.toString());
        int count = 0;
        while (matcher.find() && count < maxParseCount) {
            // The span covers the whole match, tags included, so a tap anywhere on it counts, but
            // the click reports only capture group 1, the text inside.
            spannable.setSpan(new ClickSpan(matcher.group(1)), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
    }
}
