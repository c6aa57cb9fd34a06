/*
 * Gives the app's version name for reports by delegating to VersionUtil through one shared
 * instance.
 */
package com.yy.common.util;

import android.content.Context;

/**
 * The app's version name, for reports.
 */
public class AppVersionUtils {

    private static final AppVersionUtils INSTANCE = new AppVersionUtils();

    /**
     * The context is not used; every call returns the same instance.
     */
    public static AppVersionUtils getInstance(Context context) {
        return INSTANCE;
    }

    public String getVersionName(Context context) {
        return VersionUtil.getVersionName(context);
    }
}
