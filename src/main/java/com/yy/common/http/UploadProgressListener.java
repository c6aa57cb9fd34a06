/*
 * Callback receiving cumulative uploaded bytes against the total byte count.
 */
package com.yy.common.http;

public interface UploadProgressListener {
    void onProgress(long bytesRead, long totalBytes);
}
