package com.yy.mobile.http;

/**
 * The answer of a synchronous GET; data is the parsed object (the same as result).
 */
public class SyncResult extends HttpResponse {
    public Object data;
}
