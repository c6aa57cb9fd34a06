/*
 * Forwards to VersionHelper.getVersion for the installed app version.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 版本号，同 VersionHelper。
 */
public class VersionUtil {

    public static VersionHelper.Version getInstance(Context context) {
        return VersionHelper.getVersion(context);
    }
}
