package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Says whether a touch on the content view should move the header.
 */
public interface HeaderViewDelegate {
    boolean isViewBeingDragged(MotionEvent event, View view);
}
