package com.yy.mobile.http;

/**
 * Retries only timeouts; any other error ends the request at once.
 */
public class TimeoutRetryPolicy extends RetryPolicy {

    public TimeoutRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    @Override
    public void retry(RequestError error) throws RequestError {
        if (!(error instanceof TimeoutError)) {
            throw error;
        }
        super.retry(error);
    }
}
