/*
 * Stores a request's params in three insertion-ordered maps, one per kind, and hands them out as
 * read-only views. Every put drops a call whose key or value is null, and a repeated key replaces
 * its earlier value in that map without moving its place in the order. add and putFile simply
 * forward to put, remove clears a key from all three maps, and getParamString and toString both
 * render only the text map.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RequestParams kept in insertion order. A null key or value is ignored.
 */
public class RequestParamsImpl implements RequestParams {
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, FileParam> fileParams = new LinkedHashMap<String, FileParam>();
    private final Map<String, ByteParam> byteParams = new LinkedHashMap<String, ByteParam>();
    private RequestOptions options = new RequestOptions();

    public RequestParamsImpl() {
    }

    /**
     * Copies through put, so null keys or values in source are dropped rather than stored.
     */
    public RequestParamsImpl(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> e : source.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    @Override
    public void put(String key, FileParam file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    @Override
    public void put(String key, ByteParam bytes) {
        if (key != null && bytes != null) {
            byteParams.put(key, bytes);
        }
    }

    @Override
    public void add(String key, String value) {
        put(key, value);
    }

    @Override
    public void putFile(String key, FileParam file) {
        put(key, file);
    }

    @Override
    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
        byteParams.remove(key);
    }

    @Override
    public void setOptions(RequestOptions options) {
        // A null options resets to fresh defaults, so getOptions never returns null.
        this.options = options == null ? new RequestOptions() : options;
    }

    @Override
    public RequestOptions getOptions() {
        return options;
    }

    @Override
    public Map<String, String> getUrlParams() {
        // Read-only views over the live maps: callers see later puts but can not change the maps
        // through them.
        return Collections.unmodifiableMap(urlParams);
    }

    @Override
    public Map<String, FileParam> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }

    @Override
    public Map<String, ByteParam> getByteParams() {
        return Collections.unmodifiableMap(byteParams);
    }

    @Override
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            // The separator goes before every pair but the first; e.g. a=1 then b="x y" gives
            // "a=1&b=x+y".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this fallback to the raw string
            // is not expected to run.
            return s;
        }
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
