package com.yy.mobile.http;

import java.util.Map;

/**
 * Reads response headers.
 */
public class HttpHeaderParser {

    /**
     * The ETag header (any case), or null.
     */
    public static String parseEtag(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("ETag".equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
