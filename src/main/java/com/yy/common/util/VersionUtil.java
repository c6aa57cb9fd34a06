package com.yy.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.common.mLog.Logger;

/**
 * The app's version, read from its package: name (e.g. "1.2.3") and code.
 */
public class VersionUtil {

    private static final String TAG = "VersionUtil";

    public static class VersionInfo {
        private final String versionName;
        private final int versionCode;

        public VersionInfo(String versionName, int versionCode) {
            this.versionName = versionName == null ? "" : versionName;
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionName(Context context) {
            return versionName;
        }

        /**
         * The version name the servers are told.
         */
        public String getVersion() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    public static VersionInfo getVersionInfo(Context context) {
        if (context == null) {
            return new VersionInfo("", 0);
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new VersionInfo(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "package not found: %s", e);
            return new VersionInfo("", 0);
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
