package com.yy.mobile.http;

/**
 * Progress of a response body being read.
 */
public class ResponseProgress extends ProgressInfo {

    public ResponseProgress(long progress, long total) {
        super(progress, total);
    }
}
