/*
 * Callback contract a WebView2 calls into for progress, titles and icons, window creation and
 * closing, JS dialogs, quotas, geolocation prompts, custom views and file choosers. Many calls
 * hand the implementer a reply object, such as ResponseHandler, TextResponseHandler, QuotaUpdater,
 * GeolocationPermissionCallback, DismissCallback or a ValueCallback, through which a decision goes
 * back. WebView2.setWebChromeClient installs an implementation.
 */
package com.tencent.smtt.export.external.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

public interface WebChromeClient2 {

    /**
     * The final on quotaUpdater has no effect on implementations, which declare their own
     * parameter modifiers.
     */
    void onQuotaExceeded(String url, String databaseIdentifier,
            long currentQuota, long estimatedSize,
            long totalUsedQuota, final QuotaUpdater quotaUpdater);

    Bitmap getDefaultVideoPoster();

    @Deprecated
    void onGeolocationPrompt(String origin,int isForTTS,String bdLocation);

    boolean onConsoleMessage(ConsoleMessage message);

    boolean onCreateWindow(WebView2 webView, boolean isDialog,
            boolean isUserGesture, Message resultMsg);

    void onCloseWindow();

    void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissionCallback callback);

    void onGeolocationPermissionsHidePrompt();

    /**
     * JS dialog callbacks share one shape, view, url, message and a handler; only onJsPrompt adds
     * defaultValue and takes a TextResponseHandler.
     */
    boolean onJsAlert(WebView2 view, String url, String message, ResponseHandler result);

    boolean onJsConfirm(WebView2 view, String url, String message, ResponseHandler result);

    boolean onJsPrompt(WebView2 view, String url, String message, String defaultValue,
            TextResponseHandler result);

    boolean onJsBeforeUnload(WebView2 view, String url, String message,
            ResponseHandler result);

    boolean shouldSuppressJsDialogs();

    void onProgressChanged(WebView2 view, int progress);

    /**
     * Second quota path, answered again through a QuotaUpdater.
     */
    void onReachedMaxAppCacheSize(long requiredStorage, long quota,
            QuotaUpdater quotaUpdater);

    void onReceivedIcon(WebView2 view, Bitmap icon);

    void onReceivedTitle(WebView2 view, String title, boolean needReset);

    void onReceivedTouchIconUrl(WebView2 view, String url);

    void onRequestFocus(WebView2 view);

    /**
     * Passed to both custom-view methods below; the orientation variant adds only an int.
     */
    interface DismissCallback {
        public void onDismiss();
    };

    void onShowCustomView(View view, DismissCallback callback);

    void onShowCustomViewWithOrientation(View view, int orientation, DismissCallback callback);

    /**
    * Notify the host application that the current viewed custom view
    * has been dismissed.
    */
    void onHideCustomView(WebView2 view);

    void onGetVisitedHistory(ValueCallback<String[]> callback);

    void openFileChooser(ValueCallback<Uri[]> uploadMsg, String acceptType,
            String capture, boolean tryMultiple);

    abstract class FileChooserParams {
        /**
         * Open single file
         */
        public static final int MODE_OPEN = 0;
        /**
         * Open multiple files
         */
        public static final int MODE_OPEN_MULTIPLE = 1;
        /**
         * Open specified folder
         */
        public static final int MODE_OPEN_FOLDER = 3;

        /**
         * Numeric order differs from declaration order: OPEN 0, OPEN_MULTIPLE 1, SAVE 2,
         * OPEN_FOLDER 3.
         */
        public static final int MODE_SAVE = 2;

        public abstract int getMode();

        public abstract String[] getAcceptTypes();

        public abstract boolean isCaptureEnabled();

        public abstract CharSequence getTitle();

        public abstract String getFilenameHint();

        public abstract Intent createIntent();

        /**
         * Returns null for every resultCode and Intent.
         */
        public static Uri[] parseResult(int resultCode, Intent data) {
            return null;
        }
    }

    /**
     * Takes the same ValueCallback<Uri[]> as openFileChooser, but gets options through
     * FileChooserParams rather than loose strings, and returns a boolean.
     */
    boolean onShowFileChooser(WebView2 webView,
            ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

    void onPermissionRequestCanceled();

    /**
     * Callback to report client location data
     */
    void onRequestLocation(ValueCallback<Location> locationCallback, ValueCallback<Bundle> extrasCallback);

}
