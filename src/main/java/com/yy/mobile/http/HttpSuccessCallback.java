package com.yy.mobile.http;

/**
 * Receives the body of a request on the main thread.
 */
public interface HttpSuccessCallback {
    void onSuccess(Object data);
}
