// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): the SDK's web view. Without the X5
// core (not in the app) it hosts a system WebView, which its callbacks point it at.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private static final String TAG = "X5WebView";
    private static volatile int sPagesFinished;

    /** Pages this view finished loading. */
    int pageFinishedCount;
    private android.webkit.WebView systemWebView;

    /** Carries a new window's view from the chrome client back to the page that asked for it. */
    public class WebViewHolder {
        private WebView webView;

        public synchronized WebView getWebView() {
            return webView;
        }
    }

    public WebView(Context context) {
        super(context);
        setSystemWebView(new android.webkit.WebView(context));
    }

    /** Points this view at the system view behind it, adding it when it is not shown yet. */
    void setSystemWebView(android.webkit.WebView view) {
        if (systemWebView == view) {
            return;
        }
        systemWebView = view;
        if (view != null && view.getParent() == null) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public android.webkit.WebView getSystemWebView() {
        return systemWebView;
    }

    /** The view that renders the page: the system one, as there is no X5 core. */
    public View getCoreView() {
        return systemWebView;
    }

    /** The X5 core's debug page for the url; without the core there is none to show. */
    boolean showDebugView(String url) {
        return false;
    }

    /** Qzone's extra hook after a page finished; it only logs without the X5 core. */
    void onQzonePageFinished(Context context) {
        Log.i(TAG, "onQzonePageFinished, pages=" + pageFinishedCount);
    }

    static void notifyPageFinished() {
        sPagesFinished++;
    }
}
