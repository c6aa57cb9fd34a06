package com.yy.mobile.http;

/**
 * Bytes done and bytes in all of an upload or download; total is -1 when unknown.
 */
public class ProgressInfo {
    private final long progress;
    private final long total;

    public ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "ProgressInfo{progress=" + progress + ", total=" + total + '}';
    }
}
