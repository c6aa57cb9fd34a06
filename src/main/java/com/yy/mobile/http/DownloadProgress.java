package com.yy.mobile.http;

/**
 * Progress of a download: bytes received so far and in all.
 */
public class DownloadProgress extends Progress {

    public DownloadProgress(long current, long total) {
        super(current, total);
    }

    public long getCurrent() {
        return getProgress();
    }
}
