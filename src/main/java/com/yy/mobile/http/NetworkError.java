/*
 * A RequestError subtype for connection failures; each constructor passes its argument to the
 * matching RequestError constructor, so only the response form sets networkResponse.
 */
package com.yy.mobile.http;

/**
 * The connection broke while the response was read.
 */
public class NetworkError extends RequestError {
    private static final long serialVersionUID = 1L;

    public NetworkError() {
        super();
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
