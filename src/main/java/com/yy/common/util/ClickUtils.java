package com.yy.common.util;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class ClickUtils {

    private static long lastClickTime;

    /**
     * True when the previous click was less than intervalMillis ago; the click is recorded either
     * way.
     */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < intervalMillis;
        lastClickTime = now;
        return fast;
    }
}
