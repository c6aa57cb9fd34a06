package com.garvato.core.ent;

/**
 * No response arrived within the retry policy's timeout.
 */
public class EntTimeoutError extends EntError {

    public EntTimeoutError() {
        super("ent protocol response timeout");
    }

    public EntTimeoutError(String message) {
        super(message);
    }
}
