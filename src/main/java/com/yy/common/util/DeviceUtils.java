/*
 * Gives two ids: the system device id from com.yy.mobile.util.DeviceUtils, and a guid made on the
 * first call and kept in a private preference file, so later calls and runs return the same value.
 */
package com.yy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids of this device: the system's device id, and a guid made once and kept in preferences.
 */
public class DeviceUtils {

    private static final String PREFS = "device_utils";
    private static final String KEY_GUID = "guid";

    public static String getDeviceId(Context context) {
        return com.yy.mobile.util.DeviceUtils.getDeviceId(context);
    }

    public static synchronized String getGuid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            // A random UUID without its dashes, 32 hex characters; the method is synchronized so
            // two first calls cannot store different guids.
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }
}
