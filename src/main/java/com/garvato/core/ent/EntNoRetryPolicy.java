package com.garvato.core.ent;

/**
 * Sends once: the first timeout is final. Uses the default timeout, and a reply arriving after
 * it is still delivered.
 */
public class EntNoRetryPolicy extends DefaultEntRetryPolicy {

    public EntNoRetryPolicy() {
        super(DEFAULT_TIMEOUT_MS, 0, DEFAULT_BACKOFF_MULT, true);
    }

    public EntNoRetryPolicy(int timeoutMs) {
        super(timeoutMs, 0, DEFAULT_BACKOFF_MULT, true);
    }
}
