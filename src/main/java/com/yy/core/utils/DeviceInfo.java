/*
 * Reports the device model from Build.MODEL, and whether it is a non-empty string.
 */
package com.yy.core.utils;

import android.os.Build;

/**
 * The phone model.
 */
public class DeviceInfo {

    public static boolean hasModel() {
        return Build.MODEL != null && Build.MODEL.length() > 0;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
