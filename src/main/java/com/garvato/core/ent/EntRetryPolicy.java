/*
 * Decides whether, and after how long, a timed-out request is re-sent.
 */
package com.garvato.core.ent;

public interface EntRetryPolicy {
    int getCurrentRetryCount();

    int getCurrentTimeout();

    void retry(EntError entError) throws EntError;

    boolean timeoutReceive();
}
