/*
 * A RequestError subtype, so callers can catch refusals on their own. Each constructor passes its
 * response, message or cause straight to RequestError.
 */
package com.yy.mobile.http;

/**
 * The server refused the request (401/403).
 */
public class AuthFailureError extends RequestError {
    private static final long serialVersionUID = 1L;

    public AuthFailureError() {
        super();
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
