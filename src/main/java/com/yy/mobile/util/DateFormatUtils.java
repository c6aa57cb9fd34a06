/*
 * Hands out one SimpleDateFormat per pattern, cached for the calling thread, so each instance is
 * only ever used by one thread.
 */
package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日期格式工具：SimpleDateFormat 不是线程安全的，每个线程按格式缓存一份。
 */
public class DateFormatUtils {

    /**
     * Each thread gets its own map on first use, and its entries live as long as that thread.
     */
    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    /**
     * The format of this pattern for the calling thread, in the default locale.
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        Map<String, SimpleDateFormat> formats = FORMATS.get();
        SimpleDateFormat format = formats.get(pattern);
        if (format == null) {
            // The default locale is read only when the format is first made for a thread and
            // pattern, so a later locale change doesn't reach cached formats; a time zone set on a
            // returned format also stays for later callers on that thread.
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            formats.put(pattern, format);
        }
        return format;
    }
}
