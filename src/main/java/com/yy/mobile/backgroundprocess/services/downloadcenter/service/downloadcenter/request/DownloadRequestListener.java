/*
 * Callback for receiving a DownloadRequest once it has been prepared.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

public interface DownloadRequestListener {
    void onRequestReady(DownloadRequest request);
}
