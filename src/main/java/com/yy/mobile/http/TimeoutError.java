/*
 * Marks a timed-out connection or read as its own RequestError subtype, which TimeoutRetryPolicy
 * checks for when deciding whether to retry.
 */
package com.yy.mobile.http;

/**
 * The connection or the read timed out.
 */
public class TimeoutError extends RequestError {
    private static final long serialVersionUID = 1L;

    public TimeoutError() {
        super();
    }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }

    public TimeoutError(String message) {
        super(message);
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
