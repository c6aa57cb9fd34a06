/*
 * Holds either a parsed result or the error that replaced it; the private constructor means
 * instances come only from the two factories.
 */
package com.yy.mobile.http;

/**
 * The outcome of parsing a response: a result or an error.
 */
public class ResponseResult<T> {
    public final int statusCode;
    public final T result;
    public final RequestError error;

    private ResponseResult(int statusCode, T result, RequestError error) {
        this.statusCode = statusCode;
        this.result = result;
        this.error = error;
    }

    public static <T> ResponseResult<T> success(int statusCode, T result) {
        return new ResponseResult<T>(statusCode, result, null);
    }

    public static <T> ResponseResult<T> error(RequestError error) {
        // The status code is taken from the error itself, and the result is left null.
        return new ResponseResult<T>(error.getStatusCode(), null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
