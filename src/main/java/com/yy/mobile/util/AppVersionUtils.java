/*
 * Gives the app's version name from VersionHelper, the same value as AppInfoUtils.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 应用信息。
 */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        return VersionHelper.getVersion(context).getVersionName();
    }
}
