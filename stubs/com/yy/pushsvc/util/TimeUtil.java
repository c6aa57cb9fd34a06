// Stand-in for the YY push SDK (com.yy.pushsvc.util): time helpers.
package com.yy.pushsvc.util;

import java.util.Calendar;

public class TimeUtil {

    /** Both millisecond times fall on the same local day. */
    public static boolean compareIsSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
