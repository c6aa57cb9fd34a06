/*
 * A cancel handle that forwards to the request it holds; before a request is attached, cancel does
 * nothing and isCanceled reports false.
 */
package com.yy.mobile.http;

/**
 * Lets the sender cancel a request it submitted.
 */
public class RequestHandle {
    private Request<?> request;

    public RequestHandle() {
    }

    public RequestHandle(Request<?> request) {
        this.request = request;
    }

    public void setRequest(Request<?> request) {
        this.request = request;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public boolean isCanceled() {
        return request != null && request.isCanceled();
    }
}
