package com.yy.mobile.http;

/**
 * The answer of a synchronous request: result holds the parsed object, error what went wrong.
 */
public class HttpResponse extends HttpResult {
    public RequestError error;

    @Override
    public boolean isSuccess() {
        return error == null && super.isSuccess();
    }
}
