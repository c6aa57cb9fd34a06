package com.yy.mobile.http;

/**
 * A POST (or PUT) carrying its params.
 */
public class RequestParam extends RequestMethod {
    private final RequestParams params;

    public RequestParam() {
        this(new RequestParamsImpl());
    }

    public RequestParam(RequestParams params) {
        this(POST, params);
    }

    /** a request with a body sent by another method (PUT) */
    public RequestParam(int method, RequestParams params) {
        super(method);
        this.params = params == null ? new RequestParamsImpl() : params;
    }

    public RequestParams getParams() {
        return params;
    }
}
