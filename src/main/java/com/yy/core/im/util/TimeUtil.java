package com.yy.core.im.util;

import com.yy.mobile.util.TimeUtils;

/**
 * Times of messages as the message lists show them.
 */
public class TimeUtil {

    /** pattern as TimeUtils.format takes it, e.g. "mon月day日 hour:min". */
    public static String formatTime(long millis, String pattern) {
        return TimeUtils.format(millis, pattern);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return TimeUtils.isSameDay(millis1, millis2);
    }
}
