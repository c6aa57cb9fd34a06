/*
 * Presents a platform WebChromeClient.FileChooserParams as the SDK's
 * WebChromeClientListener.FileChooserParams type so listener code never handles the platform
 * class. Every getter and createIntent forwards to the wrapped object on each call, so values are
 * read live rather than stored.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.webkit.WebChromeClient;

class FileChooserParamsAdapter extends WebChromeClientListener.FileChooserParams {
  final WebChromeClientAdapter client;
  /**
   * Must be non-null, because every overridden method dereferences it without a check.
   */
  final WebChromeClient.FileChooserParams fileChooserParams;

  FileChooserParamsAdapter(WebChromeClientAdapter client, WebChromeClient.FileChooserParams fileChooserParams) {
    this.client = client;
    this.fileChooserParams = fileChooserParams;
  }

  @Override
  public int getMode() {
    return this.fileChooserParams.getMode();
  }

  @Override
  public String[] getAcceptTypes() {
    return this.fileChooserParams.getAcceptTypes();
  }

  @Override
  public boolean isCaptureEnabled() {
    return this.fileChooserParams.isCaptureEnabled();
  }

  @Override
  public CharSequence getTitle() {
    return this.fileChooserParams.getTitle();
  }

  @Override
  public String getFilenameHint() {
    return this.fileChooserParams.getFilenameHint();
  }

  @Override
  public Intent createIntent() {
    return this.fileChooserParams.createIntent();
  }
}
