package com.yy.mobile.http;

/**
 * Receives the error of a request on the main thread.
 */
public interface HttpErrorCallback {
    void onError(RequestError e);
}
