/*
 * A checked exception that carries why a request failed: the server's answer when one came,
 * otherwise a message or cause. It also holds a map of diagnostic strings that callers fill in.
 * getStatusCode and getDescription turn these into a code and a one-line summary.
 */
package com.yy.mobile.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Why a request failed; networkResponse is set when the server answered.
 */
public class RequestError extends Exception {
    private static final long serialVersionUID = 1L;

    public final NetworkResponse networkResponse;
    /** the failed response (status, body, headers), or null */
    public final ResponseData responseData;
    /** diagnostic keys (localIP, serverIP, requestUrl ...) */
    public final Map<String, String> extendMsg = new HashMap<String, String>();

    public RequestError() {
        this.networkResponse = null;
        this.responseData = null;
    }

    public RequestError(NetworkResponse response) {
        this.networkResponse = response;
        // Both fields hold the same response, and every other constructor leaves both null.
        this.responseData = response;
    }

    public RequestError(String message) {
        super(message);
        this.networkResponse = null;
        this.responseData = null;
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
        this.networkResponse = null;
        this.responseData = null;
    }

    public RequestError(Throwable cause) {
        // Throwable(cause) makes the message cause.toString(), so getDescription includes the
        // cause.
        super(cause);
        this.networkResponse = null;
        this.responseData = null;
    }

    public int getStatusCode() {
        // 0 means no server answer was attached.
        return networkResponse == null ? 0 : networkResponse.statusCode;
    }

    public String getDescription() {
        // Example: a NetworkError built from a 503 response, with no message and an empty
        // extendMsg, describes itself as "NetworkError status=503".
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        if (networkResponse != null) {
            sb.append(" status=").append(networkResponse.statusCode);
        }
        if (getMessage() != null) {
            sb.append(' ').append(getMessage());
        }
        if (!extendMsg.isEmpty()) {
            sb.append(' ').append(extendMsg);
        }
        return sb.toString();
    }
}
