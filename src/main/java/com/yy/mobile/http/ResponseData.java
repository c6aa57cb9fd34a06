package com.yy.mobile.http;

import java.util.Map;

/**
 * An answer with its raw body.
 */
public class ResponseData extends HttpResult {
    public byte[] data;

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers) {
        super(statusCode, headers);
        // A null body is stored as an empty array, so readers get length zero instead of null.
        this.data = data == null ? new byte[0] : data;
    }
}
