package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：按占位符格式化时间戳、判断同一天、毫秒与秒的换算。
 */
public class TimeUtils {

    /**
     * Seconds from milliseconds.
     */
    public static class Seconds {
        public static long fromMillis(long millis) {
            return millis / 1000;
        }
    }

    public static class Converter {
        public static long toSeconds(long millis) {
            return millis / 1000;
        }
    }

    /**
     * Replaces year, mon, day, hour, min and sec in the pattern with the local time of the stamp
     * (two digits each, four for the year), e.g. "mon月day日 hour:min" gives "03月15日 14:05".
     */
    public static String format(long millis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return pattern
                .replace("year", String.valueOf(calendar.get(Calendar.YEAR)))
                .replace("mon", twoDigits(calendar.get(Calendar.MONTH) + 1))
                .replace("day", twoDigits(calendar.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", twoDigits(calendar.get(Calendar.HOUR_OF_DAY)))
                .replace("min", twoDigits(calendar.get(Calendar.MINUTE)))
                .replace("sec", twoDigits(calendar.get(Calendar.SECOND)));
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * True when both stamps fall on the same local calendar day.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A message time: "HH:mm" for today, "MM-dd HH:mm" for this year, "yyyy-MM-dd HH:mm" before.
     * A time below 10^11 is taken as seconds, a larger one as milliseconds.
     */
    public static String formatMessageTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (isSameDay(millis, now.getTimeInMillis())) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
