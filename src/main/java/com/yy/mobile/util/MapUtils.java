package com.yy.mobile.util;

import java.util.Map;

/**
 * Map 判空。
 */
public class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
