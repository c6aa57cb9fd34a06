// Stand-in for the Hiido statistics SDK: a set of key/value fields sent with an "act" report.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class b {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void a(String key, String value) {
        content.put(key, value);
    }

    public void a(String key, int value) {
        content.put(key, String.valueOf(value));
    }

    public void a(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
