package com.yy.mobile.http;

/**
 * Per-request options: whether the answer may be kept in the HTTP cache and the retry budget.
 */
public class RequestOptions {
    /** keep the answer in the HTTP cache and send conditional headers next time */
    public boolean shouldCache = false;
    public int timeoutMs = RetryPolicy.DEFAULT_TIMEOUT_MS;
    public int maxRetries = RetryPolicy.DEFAULT_MAX_RETRIES;
}
