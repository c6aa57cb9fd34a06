package com.tencent.smtt.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

class UriArrayCallbackAdapter implements ResultCallback<Uri[]> {
  final WebChromeClientAdapter client;
  final ValueCallback filePathCallback;

  UriArrayCallbackAdapter(WebChromeClientAdapter client, ValueCallback valueCallback) {
    this.client = client;
    this.filePathCallback = valueCallback;
  }

  public void onUrisReceived(Uri[] uris) {
    this.filePathCallback.onReceiveValue(uris);
  }

  @Override
  public void onReceiveValue(Object value) {
    // value must be a Uri[] or null; any other type throws ClassCastException before the callback
    // runs.
    onUrisReceived((Uri[]) value);
  }
}
