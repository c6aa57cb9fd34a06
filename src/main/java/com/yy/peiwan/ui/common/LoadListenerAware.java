package com.yy.peiwan.ui.common;

import android.view.View;

/**
 * A status page (loading, reload, no data, network error) that can hand a tap back to its screen.
 */
public interface LoadListenerAware {

    void setRetryListener(View.OnClickListener listener);

    /**
     * The screen's load listener: tapping the page loads again.
     */
    default void setLoadListener(View.OnClickListener listener) {
        setRetryListener(listener);
    }
}
