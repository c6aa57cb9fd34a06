// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): the extension receiver of a
// WebViewClientListener, called with the core view.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse2;

public interface WebViewClientExtension {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(View coreView, int errorCode, String description, String failingUrl);

    WebResourceResponse2 shouldInterceptRequestUrl(View coreView, String url);

    WebResourceResponse2 shouldInterceptRequest(View coreView, ResourceRequest request);
}
