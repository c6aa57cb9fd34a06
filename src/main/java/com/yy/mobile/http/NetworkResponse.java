package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

/**
 * Status, body and headers of an answered request; notModified when the cached body stands.
 */
public class NetworkResponse extends ResponseData {
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        super(statusCode, data, headers == null ? Collections.<String, String>emptyMap() : headers);
        this.notModified = notModified;
    }

    public NetworkResponse(byte[] data) {
        this(200, data, null, false);
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false);
    }
}
