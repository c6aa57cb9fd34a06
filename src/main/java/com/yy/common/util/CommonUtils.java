/*
 * Answers questions about the device's network and opens the system's wireless settings.
 * Availability is read here from the ConnectivityManager's active network, while the connected,
 * Wi-Fi and type checks go to NetworkUtils2. Availability, the operator name and the settings page
 * accept a null context: they report no network, give an empty name or do nothing.
 */
package com.yy.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yy.common.mLog.Logger;
import com.yy.mobile.util.NetworkUtils2;

/**
 * Network state checks and the network settings page.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Null when there is no context, no connectivity service, no active network or no permission
     * to read it; isNetworkAvailable reads all of these as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Logger.error(TAG, "getActiveNetworkInfo denied: %s", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils2.isWifi(context);
    }

    /**
     * NetworkUtils2's NET_WIFI, NET_2G, NET_3G, NET_4G, or NET_NONE without a connection; other
     * mobile kinds count as NET_3G.
     */
    public static int getNetworkType(Context context) {
        int status = NetworkUtils2.getNetworkStatus(context);
        // Example: a mobile status that is not 2G, 3G or 4G (NET_MOBILE_OTHER) comes back as
        // NET_3G, so callers only see the listed kinds.
        return status == NetworkUtils2.NET_MOBILE_OTHER ? NetworkUtils2.NET_3G : status;
    }

    /**
     * The name of the mobile operator; empty when unknown.
     */
    public static String getServiceProvider(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end as an empty string.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static void openNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app handles the settings action startActivity throws; the error is logged
            // and the call has no effect.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "open network settings failed: %s", e);
        }
    }
}
