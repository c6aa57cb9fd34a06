package com.yy.mobile.http;

/**
 * Progress of a file download: current and total size in bytes.
 */
public class DownloadProgressInfo extends ProgressInfo {

    public DownloadProgressInfo(long currentSize, long totalSize) {
        super(currentSize, totalSize);
    }

    public long getCurrentSize() {
        return getProgress();
    }

    public long getTotalSize() {
        return getTotal();
    }
}
