package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Says, for one kind of content view, whether a touch should move the header instead of the
 * content: the content is at its top.
 */
public interface PullChecker {

    boolean isViewBeingDragged(MotionEvent ev, View view);

    boolean isReadyForPull(View view, float x, float y);
}
