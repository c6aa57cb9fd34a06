package com.yy.mobile.http;

import java.util.Map;

/**
 * Plain text params (query params of a request, or params added to every request).
 */
public interface HttpParams {

    void put(String key, String value);

    String get(String key);

    Map<String, String> getAll();
}
