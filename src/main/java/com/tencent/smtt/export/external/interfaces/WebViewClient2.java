/*
 * Callback contract a WebView2 calls into for URL overrides, page start and finish, error reports,
 * resource interception, history updates, form resubmission, auth and certificate challenges, and
 * scale, key and scroll events. Challenges come with a reply object, HttpAuthHandler2,
 * SslErrorHandler2 with SslErrorInfo, or ClientCertRequest2, and interception hooks return a
 * WebResourceResponse2. WebView2.setWebViewClient installs an implementation.
 */
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Various call-back methods the host application can implement to handle
 * events in the WebView.
 */
public interface WebViewClient2 {

    /**
     * ERROR_ codes are consecutive negative ints from -1 to -16; the error callbacks take plain
     * int codes, so the signatures do not limit them to this set.
     */
    public static final int ERROR_UNKNOWN = -1;

    public static final int ERROR_HOST_LOOKUP = -2;

    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;

    public static final int ERROR_AUTHENTICATION = -4;

    public static final int ERROR_PROXY_AUTHENTICATION = -5;

    public static final int ERROR_CONNECT = -6;

    public static final int ERROR_IO = -7;

    public static final int ERROR_TIMEOUT = -8;

    public static final int ERROR_REDIRECT_LOOP = -9;

    public static final int ERROR_UNSUPPORTED_SCHEME = -10;

    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;

    public static final int ERROR_BAD_URL = -12;

    public static final int ERROR_FILE = -13;

    public static final int ERROR_FILE_NOT_FOUND = -14;

    public static final int ERROR_TOO_MANY_REQUESTS = -15;

    public static final int ERROR_UNSAFE_RESOURCE = -16;

    boolean shouldOverrideUrlLoading(WebView2 view, String url);

    void onPageStarted(WebView2 view, String url, Bitmap favicon);

    void onPageFinished(WebView2 view, String url);

    /**
     * Three overlapping error reports with different payloads: this one adds a reason code and a
     * Bitmap, the next the reason alone, the third a description and failing URL.
     */
    void onReceivedErrorWithIcon(WebView2 view, int errorCode,
                                 int reason, String url, Bitmap bimap);

    void onReceivedErrorCode(WebView2 view, int errorCode,
                            int reason, String url);

    void onReceivedDescription(WebView2 view, int errorCode, String description, String failingUrl);

    /**
     * Resource errors arrive as ResourceRequest and ResourceError objects, while
     * onReceivedHttpError takes just a URL and an int status code.
     */
    void onReceivedResourceError(
            WebView2 view, ResourceRequest request, ResourceError error);

    void onReceivedResponse(
    		WebView2 view, ResourceRequest request, WebResourceResponse2 resp);

    void onLoadResource(WebView2 view, String url);

    /**
     * One of three interception hooks: with a request and a Bundle, with the request alone, or
     * with just a URL string; each returns a WebResourceResponse2.
     */
    WebResourceResponse2 shouldInterceptRequest(WebView2 view, ResourceRequest request, Bundle b);

    WebResourceResponse2 shouldInterceptRequestSimple(WebView2 view, ResourceRequest request);

    WebResourceResponse2 shouldInterceptUrl(WebView2 view, String url);

    void doUpdateVisitedHistory(WebView2 view, String url, boolean isReload);

    void onFormResubmission(WebView2 view, Message dontResend, Message resend);

    void onReceivedHttpAuthRequest(WebView2 view, HttpAuthHandler2 handler,
            String host, String realm);

    void onReceivedSslCertError(WebView2 view, SslErrorHandler2 handler,
                                SslErrorInfo error);

    void onReceivedClientCertRequest(WebView2 view, ClientCertRequest2 request);

    void onScaleChanged(WebView2 view, float oldScale, float newScale);

    void onUnhandledKeyEvent(WebView2 view, KeyEvent event);

    boolean shouldOverrideKeyEvent(WebView2 view, KeyEvent event);

    @Deprecated
    void onDetectedBlank(WebView2 view, Message firstMessage, Message secondMessage);

    void onReceivedLoginRequest(WebView2 view, String realm, String account, String args);
    

    void onScrollChangedEvent(WebView2 view, int x, int y);

    void onReceivedHttpError(WebView2 view, String url, int statusCode);
}
