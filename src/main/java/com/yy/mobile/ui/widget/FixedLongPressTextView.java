/*
 * A TextView whose long press catches and logs a NullPointerException thrown by the framework's
 * long-click handling instead of crashing.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yy.mobile.util.log.Logger2;

public class FixedLongPressTextView extends TextView {
    public FixedLongPressTextView(Context context) {
        super(context);
    }

    public FixedLongPressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedLongPressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performLongClick() {
        try {
            super.performLongClick();
        } catch (NullPointerException e) {
            Logger2.error("FixedLongPressTextView", e);

        }
        // Returns true even when the super call threw or returned false, so every long press is
        // reported as handled.
        return true;
    }
}
