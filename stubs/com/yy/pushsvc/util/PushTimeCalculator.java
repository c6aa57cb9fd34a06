// Stand-in for the YY push SDK (com.yy.pushsvc.util): time helpers.
package com.yy.pushsvc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushTimeCalculator {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds since the epoch as local "yyyy-MM-dd HH:mm:ss". */
    public static String secondToDate(long second) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(second * 1000));
    }
}
