package com.yy.core.request;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of a page request: put the values in the order they are sent, then append
 * toQueryString() to the address ("?categoryId=3&page=1", URL-encoded; empty when nothing was
 * put). Putting a key again replaces its value.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public static RequestParams create() {
        return new RequestParams();
    }

    /**
     * A null value is sent as an empty one.
     */
    public RequestParams put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public String toQueryString() {
        if (params.isEmpty()) {
            return "";
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
