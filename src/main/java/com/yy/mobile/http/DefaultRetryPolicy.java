package com.yy.mobile.http;

/**
 * The retry policy a request gets unless it sets another.
 */
public class DefaultRetryPolicy extends RetryPolicy {

    public DefaultRetryPolicy() {
        super();
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
