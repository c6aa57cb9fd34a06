package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

/**
 * Puts spans on the matches of one kind of rich text, at most maxCount of them.
 */
public abstract class SpanProcessorBase {
    protected final int maxCount;

    public SpanProcessorBase(int maxCount) {
        this.maxCount = maxCount;
    }

    public abstract void apply(Context context, Spannable text, int textSizeDimen);

    public abstract void applyWithExtra(Context context, Spannable text, int textSizeDimen, Object extra);
}
