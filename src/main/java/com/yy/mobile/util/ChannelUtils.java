/*
 * Reads the app's distribution channel from its own manifest meta-data and never returns null,
 * falling back to an empty string.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道号：取自 AndroidManifest 的 meta-data "CHANNEL"（没有时取 "UMENG_CHANNEL"），都没有时为空串。
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // GET_META_DATA is needed here, otherwise metaData comes back null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // CHANNEL wins when both keys are set; UMENG_CHANNEL is read only when CHANNEL is
                // absent.
                Object channel = metaData.get("CHANNEL");
                if (channel == null) {
                    channel = metaData.get("UMENG_CHANNEL");
                }
                if (channel != null) {
                    // A numeric manifest value arrives as an Integer, so a value of 1001 is
                    // returned as "1001".
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return "";
    }
}
