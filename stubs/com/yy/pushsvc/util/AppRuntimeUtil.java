// Stand-in for the YY push SDK (com.yy.pushsvc.util): facts about the running app.
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class AppRuntimeUtil {

    /** The integer meta-data "appKey" of the app, or 0. */
    public static int getAppKey(Context context) {
        Bundle meta = metaData(context);
        return meta == null ? 0 : meta.getInt("appKey", 0);
    }

    /** The meta-data "PushAuthUniTicket", or "". */
    public static String getYYAuthTicket(Context context) {
        Bundle meta = metaData(context);
        String t = meta == null ? null : meta.getString("PushAuthUniTicket");
        return t == null ? "" : t;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The calling process is the app's main process (named as the package). */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    static Bundle metaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (Exception e) {
            return null;
        }
    }
}
