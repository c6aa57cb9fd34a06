/*
 * Callback for download progress, given bytes so far and the total.
 */
package com.yy.common.http.base;

public interface DownloadProgressListener {
    /**
     * @param done 是否全部下载完成
     */
    void onProgress(long bytesRead, long totalBytes, boolean done);
}
