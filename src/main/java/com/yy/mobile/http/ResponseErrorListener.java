package com.yy.mobile.http;

/**
 * Receives the error that ended a request, on the main thread.
 */
public interface ResponseErrorListener {
    void onErrorResponse(RequestError error);
}
