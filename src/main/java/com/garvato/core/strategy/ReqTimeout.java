package com.garvato.core.strategy;

import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * A sent request waiting for its reply: the request itself, the timeout of each attempt (ms) and
 * how many resends are still unanswered.
 */
public class ReqTimeout {
    private final GmJSONRequest gmJSONRequest;
    private final int timeOut;
    private int retryCount;

    public ReqTimeout(GmJSONRequest gmJSONRequest, int timeOut) {
        this.gmJSONRequest = gmJSONRequest;
        this.timeOut = timeOut;
        this.retryCount = 0;
    }

    public GmJSONRequest getGmJSONRequest() {
        return gmJSONRequest;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
