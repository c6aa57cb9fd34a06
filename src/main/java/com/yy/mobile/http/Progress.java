package com.yy.mobile.http;

/**
 * Progress as the older listeners receive it.
 */
public class Progress extends ProgressInfo {

    public Progress(long progress, long total) {
        super(progress, total);
    }
}
