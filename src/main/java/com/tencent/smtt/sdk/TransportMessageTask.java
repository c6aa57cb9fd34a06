/*
 * Completes a new-window request by placing the holder's platform view into the WebViewTransport
 * carried by resultMsg, then replying to its target.
 */
package com.tencent.smtt.sdk;

import android.os.Message;

class TransportMessageTask implements Runnable {
  final WebChromeClientAdapter client;

  final WebView.WebViewHolder newWebViewHolder;
  final Message resultMsg;

  TransportMessageTask(WebChromeClientAdapter client, WebView.WebViewHolder newWebViewHolder, Message resultMsg) {
    this.client = client;
    this.newWebViewHolder = newWebViewHolder;
    this.resultMsg = resultMsg;
  }

  @Override
  public void run() {
    WebView newX5WebView = this.newWebViewHolder.getWebView();
    if (newX5WebView != null) {
      ((android.webkit.WebView.WebViewTransport) this.resultMsg.obj).setWebView(newX5WebView.getSystemWebView());
    }
    // Sent even when the holder has no WebView, so the target still gets a reply, with no view
    // attached.
    this.resultMsg.sendToTarget();
  }
}
