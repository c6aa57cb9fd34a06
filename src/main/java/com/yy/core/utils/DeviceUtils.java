package com.yy.core.utils;

import android.os.Build;

/**
 * The phone model, for the workarounds of particular phones.
 */
public class DeviceUtils {

    public static boolean isDeviceInfoAvailable() {
        return Build.MODEL != null && Build.MODEL.length() > 0;
    }

    /**
     * Whether the model is known, so model workarounds can be checked.
     */
    public static boolean needModelCheck() {
        return isDeviceInfoAvailable();
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
