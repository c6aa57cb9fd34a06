package com.yy.mobile.util;

import android.content.Context;

/**
 * 网络状态，以及统计 SDK 的设备信息来源（在隐私同意之后才提供数据）。
 */
public class NetworkUtils {

    /**
     * Supplies the device id of the statistics SDK.
     */
    public interface DeviceIdProvider {
        String getDeviceId(Context context);
    }

    /**
     * Supplies the device info of the statistics SDK.
     */
    public interface InfoProvider {
        String getInfo(Context context);
    }

    /**
     * The user's answer to the privacy popup; null while unanswered.
     */
    public static volatile Boolean privacyState;

    /**
     * Whether statistics may be collected, set once privacy has been accepted.
     */
    public static volatile boolean statisticsEnabled;

    private static volatile Context appContext;
    private static volatile DeviceIdProvider deviceIdProvider;
    private static volatile InfoProvider infoProvider;

    /**
     * Keeps the application context for the calls made without one.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setDeviceIdProvider(DeviceIdProvider provider) {
        deviceIdProvider = provider;
    }

    public static void registerInfoProvider(InfoProvider provider) {
        infoProvider = provider;
    }

    /**
     * The device id from the provider, "" when none is set.
     */
    public static String getDeviceId(Context context) {
        DeviceIdProvider provider = deviceIdProvider;
        String id = provider == null ? null : provider.getDeviceId(context != null ? context : appContext);
        return id == null ? "" : id;
    }

    /**
     * The device info from the provider, "" when none is set.
     */
    public static String getInfo(Context context) {
        InfoProvider provider = infoProvider;
        String info = provider == null ? null : provider.getInfo(context != null ? context : appContext);
        return info == null ? "" : info;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context != null ? context : appContext);
    }

    /**
     * NetworkUtils2.NET_NONE, NET_WIFI, NET_2G ... of the active network.
     */
    public static int getNetworkType(Context context) {
        return NetworkUtils2.getNetworkStatus(context != null ? context : appContext);
    }
}
