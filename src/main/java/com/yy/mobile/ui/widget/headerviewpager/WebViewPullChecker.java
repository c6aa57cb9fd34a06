/*
 * Tells the header pager whether a touch on a WebView may start a pull. That happens only when the
 * touch lies inside the WebView's on-screen bounds and the page is scrolled to its top.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.yy.mobile.util.log.LogHelper;

/**
 * Pull checker for a WebView: a pull may start once the WebView is scrolled to its top.
 */
public class WebViewPullChecker implements PullChecker {
    /**
     * Reused on every call instead of being allocated per event.
     */
    private final int[] location = new int[2];
    private final Rect viewRect = new Rect();

    /**
     * The view passed in must be a WebView; any other view fails the cast.
     */
    @Override
    public boolean isViewBeingDragged(MotionEvent ev, View view) {
        return isWebViewBeingDragged(ev, (WebView) view);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return isWebViewReadyForPull((WebView) view, x, y);
    }

    public boolean isWebViewBeingDragged(MotionEvent ev, WebView webView) {
        if (!LogHelper.isTestEnv()) {
            LogHelper.debugTagged(this, "isViewBeingDragged");
        }
        webView.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        // Screen rectangle of the WebView. Example: a 1080x800 WebView at (0, 200) with a raw
        // touch at (540, 500) contains it and yields local (540, 300).
        viewRect.set(x, y, x + webView.getWidth(), y + webView.getHeight());
        int rawX = (int)ev.getRawX();
        int rawY = (int)ev.getRawY();
        if(viewRect.contains(rawX, rawY)) {
            return isWebViewReadyForPull(webView, rawX - viewRect.left, rawY - viewRect.top);
        } else {
            return false;
        }
    }

    public boolean isWebViewReadyForPull(WebView webView, float x,
                                         float y) {
        if (!LogHelper.isTestEnv()) {
            LogHelper.debugTagged(this, "isReadyForPull getScrollY() = " + webView.getScrollY());
        }
        // Only the scroll offset decides the result; the coordinates do not change it.
        if (webView.getScrollY() <= 0) {
            return true;
        }
        return false;
    }
}
