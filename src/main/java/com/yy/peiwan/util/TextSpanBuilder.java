/*
 * Appends text parts to one SpannableStringBuilder, each covered by its own size and colour spans;
 * build() returns that builder itself, so appends after build still change it.
 */
package com.yy.peiwan.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text of parts, each in its own size and colour given as resources.
 */
public class TextSpanBuilder {
    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private TextSpanBuilder(Context context) {
        this.context = context;
    }

    public static TextSpanBuilder with(Context context) {
        return new TextSpanBuilder(context);
    }

    public TextSpanBuilder append(CharSequence text, int sizeRes, int colorRes) {
        // Empty parts are skipped, so no zero-length spans are set.
        if (text == null || text.length() == 0) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // The size resource is read as pixels. Exclusive spans cover only this part: appending
        // "12" then "min" gives spans over 0–2 and 2–5, and the second part does not take the
        // first's style.
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
