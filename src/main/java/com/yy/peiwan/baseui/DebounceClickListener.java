package com.yy.peiwan.baseui;

import android.view.View;

/**
 * A click listener that lets one click through and drops the clicks that follow within
 * MIN_INTERVAL ms, so a double tap submits once.
 */
public abstract class DebounceClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000L;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
