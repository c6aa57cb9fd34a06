/*
 * Gives the device id through DeviceUtils, and a GUID that is made on the first request and kept
 * in the app's private preferences file.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：设备 ID，以及本机首次使用时生成并保存的 GUID。
 */
public class DeviceIdUtil {
    private static final String PREF_NAME = "DeviceIdUtil";
    private static final String KEY_GUID = "guid";

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * A random id made once and kept in the app's preferences.
     */
    public static synchronized String getGuid(Context context) {
        // Locking on the class keeps two threads in this process from each making and storing a
        // different GUID.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            // 32 hex digits once the hyphens are removed.
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }
}
