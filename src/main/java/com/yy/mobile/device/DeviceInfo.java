/*
 * Reads ANDROID_ID once, through the context held by AppConfig, and caches it. While the cached id
 * is empty, each call reads it again, so a call made before AppConfig has a context (which stores
 * "") is tried again later. The method is synchronized, so concurrent first calls read in turn and
 * later ones find the cached id.
 */
package com.yy.mobile.device;

import android.content.Context;
import android.provider.Settings;

import com.yy.mobile.config.AppConfig;

/**
 * The id of this device (Android's ANDROID_ID); empty when it cannot be read.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private String deviceId;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null || deviceId.length() == 0) {
            Context context = AppConfig.getInstance().getAppContext();
            String id = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = id == null ? "" : id;
        }
        return deviceId;
    }
}
