/*
 * A WebView set up for HTML5 pages, with JavaScript, DOM storage, app cache, a database,
 * geolocation and an iPhone user agent. Full-screen custom views, such as video, are swapped into
 * a separate container while the WebView itself is hidden. Every resource load is checked against
 * a hard-coded address fragment: the first match is reported through UrlCallback, and then loading
 * stops and the view is paused. Page titles, load progress and location prompts go to the hosting
 * Activity, so the constructing context must be an Activity.
 */
package com.zalsaza.playersdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class HTML5WebView extends WebView {
    private FrameLayout layout;
    private CustomChromeClient chromeClient;

    public interface UrlCallback {
        void onUrlLoaded(String url);
    }

    /**
     * While this is null, matching resources still stop the page but nothing is reported, and the
     * one-time flag is never set.
     */
    private UrlCallback urlCallback = null;

    /**
     * Set this before loading a page, because the match is checked as each resource loads.
     */
    public void setGetUrl(UrlCallback cb) {
        urlCallback = cb;
    }

    private Context context;

    private void init(Context context) {
        // The context is kept so the chrome client can later cast it to Activity for the title,
        // progress bar and dialogs. A non-Activity context fails with a ClassCastException on the
        // next line.
        this.context = context;
        // the hosting context must be an Activity
        Activity activity = (Activity) context;

        layout = new FrameLayout(context);
        // The container stays GONE except while a custom view is showing.
        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(View.GONE);
        // fullScreenParams is declared further down, but it is static and so already set up when
        // the first instance runs init.
        layout.addView(customViewContainer, fullScreenParams);

        chromeClient = new CustomChromeClient();
        this.setWebChromeClient(chromeClient);
        this.setWebViewClient(new CustomWebViewClient());


        WebSettings s = this.getSettings();
        s.setBuiltInZoomControls(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSavePassword(true);
        s.setSaveFormData(true);
        s.setJavaScriptEnabled(true);
        // Images fetched over the network are blocked from loading.
        s.setBlockNetworkImage(true);
        // Servers see a fixed iOS Safari user agent instead of the device's own.
        s.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D5145e Safari/9537.53");

        s.setAppCacheEnabled(true);
        // getDir with mode 0 (MODE_PRIVATE) creates or opens an app-private directory. The
        // geolocation and database paths below are obtained the same way.
        String appCachePath = context.getDir("cache", 0).getPath();
        s.setAppCachePath(appCachePath);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache limit is 10 × 1024 × 1024 = 10,485,760 bytes.
        s.setAppCacheMaxSize(1024 * 1024 * 10);
        s.setAllowFileAccess(true);
        s.setDatabaseEnabled(true);
        String databasePath = context.getDir("database", 0).getPath();
        s.setDatabasePath(databasePath);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);

        s.setJavaScriptCanOpenWindowsAutomatically(true);

        s.setGeolocationEnabled(true);
        s.setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());

        s.setDomStorageEnabled(true);

    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden first. On the rejection path it is already hidden, because the
            // active custom view hid it earlier.
            HTML5WebView.this.setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                // Only one custom view is allowed at a time, so the newcomer is told at once that
                // it has been hidden.
                callback.onCustomViewHidden();
                return;
            }

            customViewContainer.addView(view);
            customView = view;
            // The callback is kept so onHideCustomView can notify the page when full screen ends.
            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE);

        }

        @Override
        public void onHideCustomView() {
            // Repeated or stray hide calls do nothing when no custom view is active.
            if (customView == null) {
                return;
            }

            // Hide the custom view.
            customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            // Clearing the field before notifying lets a later onShowCustomView be accepted.
            customView = null;

            customViewContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();

            // The WebView reappears only after the custom view has been fully torn down.
            HTML5WebView.this.setVisibility(View.VISIBLE);
        }

        /**
         * Each page title replaces the hosting Activity's title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) HTML5WebView.this.context).setTitle(title);
        }

        /**
         * The Window progress feature runs from 0 to 10000, so the 0–100 progress is scaled by
         * 100. For example, 45 becomes 4500.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) HTML5WebView.this.context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // OK grants access for this origin; Cancel or dismissing the dialog denies it. The
            // false third argument means the choice is not remembered, so the prompt returns on
            // the next request.
            new AlertDialog.Builder(HTML5WebView.this.context)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        }

    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * There is one client per view, so once the callback has fired, later matches are ignored
         * for the rest of the view's life. Without a callback the flag stays false, and every
         * matching resource stops the page.
         */
        private boolean urlHandled = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // This is a plain substring test, so any resource URL that contains the fragment
            // counts as a match.
            if (url.contains("http://cache.m.iqiyi.com/jp/tmts") && !urlHandled) {
                if (urlCallback != null) {
                    urlCallback.onUrlLoaded(url);
                    urlHandled = true;
                }
                Log.i("HTML5WebView", "onLoadResource: " + url);
                // Loading stops and the view is paused, so it stays paused until someone calls
                // onResume on it.
                view.stopLoading();
                view.onPause();
            }
        }
    }

    /**
     * Both constructors run the same init, so XML-inflated instances get the full setup.
     */
    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }



    private FrameLayout customViewContainer;
    private View customView;
    /**
     * This single static params object is shared by every instance's container.
     */
    static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * This frame holds the custom-view container. Full-screen views appear only if the caller
     * attaches it to the window.
     */
    public FrameLayout getLayout() {
        return layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates page history only when no custom view is showing and there is history to
        // go to. Otherwise the key falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (customView == null) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
