/*
 * Retry policy that lengthens the wait after each timeout and allows a fixed number of re-sends.
 * The timeout handler calls retry once per timeout, and the count and timeout it updates are read
 * back when the request is re-sent and rescheduled.
 */
package com.garvato.core.ent;

public class DefaultEntRetryPolicy implements EntRetryPolicy {
    public static final float DEFAULT_BACKOFF_MULT = 0.5f;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    protected int mCurrentRetryCount;
    protected int mCurrentTimeoutMs;
    protected boolean mTimeoutReceive;
    protected final float mBackoffMultiplier;
    protected final int mMaxNumRetries;

    public DefaultEntRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT, true);
    }

    public DefaultEntRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this(initialTimeoutMs, maxNumRetries, backoffMultiplier, true);
    }

    public DefaultEntRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier, boolean receiveTimeout) {
        this.mCurrentTimeoutMs = initialTimeoutMs;
        this.mMaxNumRetries = maxNumRetries;
        this.mBackoffMultiplier = backoffMultiplier;
        this.mTimeoutReceive = receiveTimeout;
    }

    public int getCurrentTimeout() {
        return this.mCurrentTimeoutMs;
    }

    public int getCurrentRetryCount() {
        return this.mCurrentRetryCount;
    }

    public boolean timeoutReceive() {
        return this.mTimeoutReceive;
    }

    // Grows the timeout by the backoff multiplier and rethrows the error once no attempts are left.
    public void retry(EntError error) throws EntError {
        this.mCurrentRetryCount++;
        // Example: 5000 ms with multiplier 0.5 becomes 7500, then 11250; the int cast drops any
        // fraction.
        this.mCurrentTimeoutMs = (int) (this.mCurrentTimeoutMs + (this.mCurrentTimeoutMs * this.mBackoffMultiplier));
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Attempts remain while the count is at most the limit, so maxNumRetries of 1 permits one
     * re-send and 0 permits none.
     */
    protected boolean hasAttemptRemaining() {
        return this.mCurrentRetryCount <= this.mMaxNumRetries;
    }
}
