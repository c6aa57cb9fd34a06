package com.yy.mobile.util;

import java.text.SimpleDateFormat;

/**
 * 日期格式工具：同 DateFormatUtils，每个线程按格式缓存一份。
 */
public class DateUtils2 {

    /**
     * The format of this pattern for the calling thread, in the default locale.
     */
    public static SimpleDateFormat getFormat(String pattern) {
        return DateFormatUtils.getDateFormat(pattern);
    }
}
