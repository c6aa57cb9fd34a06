package com.yy.mobile.util;

import android.os.Build;

/**
 * 系统能力。
 */
public class DeviceSupport {

    /**
     * Heads-up notifications exist from Android 5.0.
     */
    public static boolean isHeadsUpSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
