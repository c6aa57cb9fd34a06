package com.yy.mobile.ui.widget.headerviewpager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * The header moves when the touch is on the content view and the content is at its top (a
 * WebView through WebViewPullChecker, any other view by canScrollVertically).
 */
public class HeaderDelegateImpl implements HeaderViewDelegate, PullChecker {
    private final WebViewPullChecker webViewChecker = new WebViewPullChecker();
    private final int[] location = new int[2];
    private final Rect viewRect = new Rect();

    @Override
    public boolean isViewBeingDragged(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof WebView) {
            return webViewChecker.isViewBeingDragged(event, view);
        }
        view.getLocationOnScreen(location);
        viewRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        return viewRect.contains(rawX, rawY) && isReadyForPull(view, rawX - viewRect.left, rawY - viewRect.top);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        if (view instanceof WebView) {
            return webViewChecker.isReadyForPull(view, x, y);
        }
        return !view.canScrollVertically(-1);
    }
}
