package com.yy.mobile.http;

import java.util.Map;

/**
 * What came back for a request: status, headers and, when parsed, the result object.
 */
public class HttpResult {
    public int statusCode;
    public Map<String, String> headers;
    public Object result;

    public HttpResult() {
    }

    public HttpResult(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    /**
     * A stored response body with its validators.
     */
    public static class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        /** time in ms after which the entry is expired */
        public long ttl;
        /** time in ms after which the entry should be refreshed */
        public long softTtl;
        public Map<String, String> responseHeaders = new java.util.HashMap<String, String>();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * True for a 2xx answer.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
