/*
 * Reads device identifiers from TelephonyManager and Settings, turning a null context, a missing
 * service, a null answer or a refused permission into an empty string, so callers never get null.
 */
package com.yy.mobile.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yy.mobile.util.log.Logger2;

/**
 * 设备标识：设备 ID、IMEI、IMSI。读不到（无权限或无 SIM）时返回空串。
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * The IMEI when it can be read, otherwise the ANDROID_ID; "" when neither is there.
     */
    public static String getDeviceId(Context context) {
        // getImei handles a null context itself, so the null check below only guards the
        // ANDROID_ID lookup.
        String imei = getImei(context);
        if (imei.length() > 0) {
            return imei;
        }
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The lint warnings are suppressed because a refused permission is handled by catching the
     * SecurityException instead of checking beforehand.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            Logger2.warn(TAG, "no permission to read the IMEI");
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            String id = tm.getSubscriberId();
            // The system returns null here when the subscriber id can't be read, for example with
            // no SIM.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            Logger2.warn(TAG, "no permission to read the IMSI");
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        // Null for a null context, which each caller turns into "".
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
