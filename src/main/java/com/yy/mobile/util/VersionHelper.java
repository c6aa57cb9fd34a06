/*
 * Reads the app's version name and code from the package manager and parses names into a
 * comparable major, minor and build triple. getVersion never returns null: an unreadable package
 * or an unparsable name still gives a Version with 0.0.0 numbers that keeps the raw name. Version
 * compares part by part, so numeric order holds where text order would not. Several static and
 * instance methods are aliases of getVersion or of the name getter.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.util.log.Logger2;

/**
 * 版本工具：读取本应用的版本，解析并比较 "主.次.修订" 形式的版本号。
 */
public class VersionHelper {
    private static final String TAG = "VersionHelper";

    /**
     * A parsed version. Missing parts count as 0, so "4.6" equals "4.6.0".
     */
    public static class Version {
        public final int major;
        public final int minor;
        public final int build;
        /**
         * Holds the text the version was parsed from, kept as given, so toString returns
         * "4.6-beta" even though it compares as 4.6.0.
         */
        private final String name;

        public Version(int major, int minor, int build, String name) {
            this.major = major;
            this.minor = minor;
            this.build = build;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getVersionName() {
            return name;
        }

        /**
         * The context is not used; the stored name is returned.
         */
        public String getVersionName(Context context) {
            return name;
        }

        /**
         * The installed version name of the app.
         */
        public String getLocalVersion(Context context) {
            // Ignores this version and reads the installed one from the context.
            return getVersion(context).getVersionName();
        }

        public int compareTo(Version other) {
            if (major != other.major) {
                // For example, 4.10.0 is newer than 4.9.5 because minor 10 is greater than 9,
                // though it sorts earlier as text.
                return major < other.major ? -1 : 1;
            }
            if (minor != other.minor) {
                return minor < other.minor ? -1 : 1;
            }
            return build == other.build ? 0 : build < other.build ? -1 : 1;
        }

        public boolean isAtLeast(Version other) {
            return compareTo(other) >= 0;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Parses "major.minor.build"; anything after the digits of a part (e.g. "-SNAPSHOT") is
     * ignored. Returns null for text without a leading number.
     */
    public static Version parseVersion(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            String digits = leadingDigits(parts[i]);
            // A part without leading digits ends parsing: "4.x.7" gives 4.0.0, while an empty or
            // non-numeric first part gives null.
            if (digits.length() == 0) {
                if (i == 0) {
                    return null;
                }
                break;
            }
            try {
                numbers[i] = Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                // Digits beyond the int range, such as "99999999999", fail parsing and give null.
                return null;
            }
        }
        return new Version(numbers[0], numbers[1], numbers[2], text);
    }

    private static String leadingDigits(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return part.substring(0, end);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "getPackageInfo", e);
            return null;
        }
    }

    /**
     * The installed version of the app; "0.0.0" when the package cannot be read.
     */
    public static Version getVersion(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // A null versionName is treated as "0.0.0"; an unparsable one is kept as the name with
        // numbers 0.0.0.
        String name = info == null || info.versionName == null ? "0.0.0" : info.versionName;
        Version version = parseVersion(name);
        return version != null ? version : new Version(0, 0, 0, name);
    }

    public static Version getLocalVersion(Context context) {
        return getVersion(context);
    }

    public static Version getInstance(Context context) {
        return getVersion(context);
    }

    public static Version from(Context context) {
        return getVersion(context);
    }

    public static Version of(Context context) {
        return getVersion(context);
    }

    /**
     * The installed version code, 0 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
