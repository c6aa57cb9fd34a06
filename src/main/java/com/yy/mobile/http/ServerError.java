package com.yy.mobile.http;

/**
 * The server answered with an error status or an unreadable body.
 */
public class ServerError extends RequestError {
    private static final long serialVersionUID = 1L;

    public ServerError() {
        super();
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(String message) {
        super(message);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
