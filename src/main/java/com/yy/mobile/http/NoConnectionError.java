/*
 * A NetworkError subtype for when no connection was made; as in its parent, only the response
 * constructor attaches a networkResponse.
 */
package com.yy.mobile.http;

/**
 * No connection to the server could be made.
 */
public class NoConnectionError extends NetworkError {
    private static final long serialVersionUID = 1L;

    public NoConnectionError() {
        super();
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(String message) {
        super(message);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
