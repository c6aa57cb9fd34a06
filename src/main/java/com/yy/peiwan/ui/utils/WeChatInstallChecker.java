/*
 * Reports whether the package named in WECHAT_PACKAGE is installed by asking the package manager
 * for its info, treating NameNotFoundException as not installed; a null context also counts as not
 * installed.
 */
package com.yy.peiwan.ui.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the WeChat client is on the phone (WeChat login needs it).
 */
public class WeChatInstallChecker {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context);
    }
}
