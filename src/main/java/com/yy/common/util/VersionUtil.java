/*
 * Reads the version name of the app's own package through the PackageManager and wraps it in
 * VersionInfo, which never holds null. A null context or a failed package lookup gives an empty
 * version; getVersionInfo is the single path, and from, getLocalVer and getLocalVersion only
 * forward to it.
 */
package com.yy.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.common.mLog.Logger;

/**
 * The app's version name (e.g. "1.2.3"), read from its package.
 */
public class VersionUtil {

    private static final String TAG = "VersionUtil";

    public static class VersionInfo {
        private final String versionName;

        public VersionInfo(String versionName) {
            // Null becomes empty so callers can use the name without a check.
            this.versionName = versionName == null ? "" : versionName;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * The context is not used; the name is fixed when the object is made.
         */
        public String getVersionName(Context context) {
            return versionName;
        }

        /**
         * The version name the servers are told.
         */
        public String getVersion() {
            return versionName;
        }
    }

    public static VersionInfo getVersionInfo(Context context) {
        if (context == null) {
            return new VersionInfo("");
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new VersionInfo(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is logged and an empty name returned instead.
            Logger.error(TAG, "package not found: %s", e);
            return new VersionInfo("");
        }
    }

    public static VersionInfo from(Context context) {
        return getVersionInfo(context);
    }

    public static VersionInfo getLocalVer(Context context) {
        return getVersionInfo(context);
    }

    public static VersionInfo getLocalVersion(Context context) {
        return getVersionInfo(context);
    }

    public static String getVersionName(Context context) {
        return getVersionInfo(context).getVersionName();
    }
}
