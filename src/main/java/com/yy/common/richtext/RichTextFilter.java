package com.yy.common.richtext;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

/**
 * One rich-text feature: finds its pieces in a text and puts spans on them. A click on a piece
 * goes to the listener with the piece's data.
 */
public abstract class RichTextFilter {

    public interface RichTextClickListener {
        void onClick(View view, Object data);
    }

    protected RichTextClickListener listener;

    public void setListener(RichTextClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param maxMediaCount at most this many pieces get spans
     * @param maxParseCount at most this many pieces are looked at
     */
    public abstract void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount);

    /**
     * mediaConfig tunes how media show; filters without media ignore it.
     */
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount, Object mediaConfig) {
        parse(context, spannable, maxMediaCount, maxParseCount);
    }

    /**
     * Reports a click on a piece to the listener set at click time.
     */
    protected class ClickSpan extends android.text.style.ClickableSpan {
        private final Object data;

        public ClickSpan(Object data) {
            this.data = data;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget, data);
            }
        }
    }
}
