// Stand-in for the YY push SDK (com.yy.pushsvc.util): facts about the app's package and processes.
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppPackageUtil {

    /** The integer meta-data "appKey", or 0. */
    public static int getAppKey(Context context) {
        return AppRuntimeUtil.getAppKey(context);
    }

    /** Pid of the process the service runs in, or -1 when it is not running. */
    public static int getServicePID(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (list != null) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (info.service != null && info.service.getClassName().equals(serviceName)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }

    /** 1 when the package's service runs, 0 when not. */
    public static int isSvcRunning(Context context, String pkgName, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (list != null) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (info.service != null && info.service.getPackageName().equals(pkgName)
                        && info.service.getClassName().equals(serviceName)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /** 1 in the foreground, 2 in the background, 0 when not found. */
    public static int getAppRunningStatus(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 2;
                }
            }
        }
        return 0;
    }

    /** Hardware ids are not readable by apps on current Android; the SDK reports them empty. */
    public static String getMac(Context context) {
        return "";
    }

    public static String getDeviceIDFromMobile(Context context) {
        return "";
    }
}
