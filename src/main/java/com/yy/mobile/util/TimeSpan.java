/*
 * Converts minutes or hours to milliseconds by plain multiplication, so 2 hours gives 7,200,000.
 */
package com.yy.mobile.util;

/**
 * 时间段换算为毫秒。
 */
public class TimeSpan {

    public static class Minutes {
        public static long toMillis(long minutes) {
            return minutes * 60 * 1000;
        }
    }

    public static class Hours {
        public static long toMillis(long hours) {
            return hours * 60 * 60 * 1000;
        }
    }
}
