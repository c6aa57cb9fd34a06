package com.yy.mobile.util;

import android.os.Build;
import android.os.Process;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.log.Logger2;

/**
 * Writes a start line to the log: process, app version and device.
 */
public class StartupUtil {
    private static final String TAG = "Startup";

    public static void init() {
        Logger2.info(TAG, "process start pid=%d version=%s device=%s %s android=%s sdk=%d",
                Process.myPid(), AppInfo.getInstance().getVersionName(), Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }
}
