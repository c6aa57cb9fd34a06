package com.yy.mobile.http;

/**
 * Options of a config request: cached, and sent with the common params.
 */
public class CommonRequestOptions extends RequestOptions {

    public CommonRequestOptions() {
        shouldCache = true;
    }
}
