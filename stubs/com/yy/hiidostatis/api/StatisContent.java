// Stand-in for the Hiido statistics SDK: key/value content of a report.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void put(String key, String value) {
        content.put(key, value);
    }

    public void put(String key, int value) {
        content.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
