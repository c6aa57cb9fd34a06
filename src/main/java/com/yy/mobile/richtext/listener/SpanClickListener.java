package com.yy.mobile.richtext.listener;

import android.view.View;

/**
 * Told when a rich-text span is tapped; data is what the span stands for (a MediaInfo, an
 * AirTicketInfo, a LinkInfo ...).
 */
public interface SpanClickListener {
    void onSpanClick(View view, Object data);
}
