/*
 * Keeps text params in one insertion-ordered map, and every method locks the instance, so puts and
 * reads from several threads do not interleave.
 */
package com.yy.mobile.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpParams kept in insertion order; null keys and values are ignored.
 */
public class HttpParamsImpl implements HttpParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    @Override
    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    @Override
    public synchronized String get(String key) {
        return params.get(key);
    }

    @Override
    public synchronized Map<String, String> getAll() {
        // Returns an unmodifiable snapshot copy, so a caller can iterate it while other threads
        // keep putting.
        return Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
    }
}
