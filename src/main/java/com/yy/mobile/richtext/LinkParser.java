package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.mobile.richtext.listener.SpanClickListener;

import java.util.regex.Matcher;

/**
 * Makes the web links of a text clickable; a tap goes to the listener with the LinkInfo.
 */
public class LinkParser {
    private Spannable result;
    private SpanClickListener listener;

    /**
     * A link found in the text.
     */
    public static class LinkInfo {
        private final String url;
        public final int start;
        public final int end;

        public LinkInfo(String url, int start, int end) {
            this.url = url;
            this.start = start;
            this.end = end;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Spans the links that start before end, at most maxCount of them.
     */
    public void parse(Context context, Spannable text, int end, int maxCount) {
        result = text;
        Matcher m = RichTextPatterns.WEB_LINK.matcher(text);
        int count = 0;
        while (m.find() && m.start() < end && count < maxCount) {
            final LinkInfo info = new LinkInfo(m.group(), m.start(), m.end());
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onSpanClick(widget, info);
                    }
                }
            }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
    }

    public void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    public Spannable getResult() {
        return result;
    }
}
