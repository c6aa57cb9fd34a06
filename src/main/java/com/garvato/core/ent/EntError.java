package com.garvato.core.ent;

/**
 * Failure of an ent protocol request, handed to IEntClient.onError and thrown by
 * EntRetryPolicy.retry once no attempts are left.
 */
public class EntError extends Exception {

    public EntError() {
        super();
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntError(Throwable cause) {
        super(cause);
    }
}
