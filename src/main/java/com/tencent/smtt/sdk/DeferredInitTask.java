/*
 * Runs on a new thread after a page finishes: when no update is running and
 * CoreUpdater.needsUpdate reports one is due, it calls CoreUpdater.startUpdate with the view's
 * context.
 */
package com.tencent.smtt.sdk;

class DeferredInitTask implements Runnable {
    final WebViewClientAdapter adapter;

    DeferredInitTask(WebViewClientAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (!SdkSettings.isUpdateRunning(this.adapter.webView.getContext()) && CoreUpdater.needsUpdate(this.adapter.webView.getContext(), false)) {
            CoreUpdater.startUpdate(this.adapter.webView.getContext());
        }
    }
}
