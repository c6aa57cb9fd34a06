package com.yy.mobile.http;

/**
 * Timeout and retry budget of one request. retry() returns normally when another attempt may be
 * made, with the timeout grown by the backoff multiplier, and throws the error once the budget is
 * spent.
 */
public class RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 15000;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    protected int currentTimeoutMs;
    protected int currentRetryCount;
    protected final int maxNumRetries;
    protected final float backoffMultiplier;

    public RetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /** same as getCurrentRetryCount(), kept for the stack's log lines */
    public int getRetryCount() {
        return getCurrentRetryCount();
    }

    public int getMaxRetries() {
        return maxNumRetries;
    }

    /**
     * Called by the stack; a subclass that only knows the error overrides retry(RequestError).
     */
    public void retry(Request<?> request, RequestError error) throws RequestError {
        retry(error);
    }

    public void retry(RequestError error) throws RequestError {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    protected boolean hasAttemptRemaining() {
        return currentRetryCount <= maxNumRetries;
    }
}
