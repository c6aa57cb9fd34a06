// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): the system chrome client that passes
// events of the system WebView on to the app's WebChromeClientListener.
package com.tencent.smtt.sdk;

import android.webkit.WebChromeClient;

class WebChromeClientAdapter extends WebChromeClient {
    final WebView webView;
    final WebChromeClientListener listener;

    WebChromeClientAdapter(WebView webView, WebChromeClientListener listener) {
        this.webView = webView;
        this.listener = listener;
    }
}
