package com.yy.mobile.http;

/**
 * Sends one request and returns the answer, or throws the error that ended it.
 */
public interface HttpStack {

    NetworkResponse performRequest(Request<?> request) throws RequestError;

    /**
     * Cancels the request in flight, if any.
     */
    void cancel();
}
