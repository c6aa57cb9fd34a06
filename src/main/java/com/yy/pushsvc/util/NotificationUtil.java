/*
 * Notification helpers: cancel a notification by id, collapse the status bar panel through
 * reflection, fold long ids into int notification ids, guess whether the app is in the foreground,
 * and check notification and overlay-style app-op permissions. The methods are independent static
 * calls. The permission checks catch each Throwable and turn failures into a fixed boolean.
 * isFakePermission picks between the two private app-op checks by API level and by the ROM that
 * RomUtils detects.
 */
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;

import com.yy.pushsvc.core.log.PushLog;

import java.lang.reflect.Method;
import java.util.List;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    public static void cancleNotification(Context context, int notification_id) {
        // The id must equal the int used when the notification was posted, such as one made by
        // createNotificationId.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notification_id);
    }

    /**
     * 收起状态栏
     */
    public static void collapseStatusBar(Context context) {
        try {
            // The "statusbar" service has no public constant or type, so it is fetched as a plain
            // Object and its methods are found by reflection.
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            // API 16 and below offer collapse, and later versions offer collapsePanels. A missing
            // service, a missing method or a denied call is caught and logged, and the panel stays
            // as it was.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Throwable throwable) {
            PushLog.inst().log("NotificationUtil- collapseStatusBar: " + Log.getStackTraceString(throwable));
        }
    }

    public static int createNotificationId(long id) {
        // Values at or above Integer.MAX_VALUE are folded by modulo: 2147483650 becomes 3, and
        // Integer.MAX_VALUE itself becomes 0. Smaller values are cast directly, so different long
        // ids can map to the same int.
        if (id >= Integer.MAX_VALUE) {
            try {
                return (int) (id % Integer.MAX_VALUE);
            } catch (Exception e) {
                return (int) id;
            }
        } else
            return (int) id;
    }

    /**
     * 判断当前app是否在后台运行
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as true and is cleared only on a positive match, so an exception leaves the
        // result true. A missing ActivityManager returns false instead.
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am)
                return false;
            // From Lollipop on, only processes with IMPORTANCE_FOREGROUND count, so a process that
            // is only visible still gives true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                if (null != runningProcesses) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                        if (processInfo != null && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : processInfo.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                }
            } else {
                // Before Lollipop, the package of the top Activity in the most recent task decides
                // the result.
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                if (taskList != null && taskList != null && taskList.size() > 0 && taskList.get(0) != null) {
                    ComponentName componentName = taskList.get(0).topActivity;
                    if (componentName != null && componentName.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        } catch (Throwable e) {
            PushLog.inst().log("isAppIsInBackground,erro=" + e);
        }
        return isInBackground;
    }

    public static boolean isPermission(Context context) {
        try {
            // True only when the compat manager reports that notifications are enabled; any
            // failure counts as disabled.
            return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isFakePermission(Context context) {
        // Defaults to true. So devices below KitKat, ROMs not listed on API 19 to 22, and any
        // caught error all report the permission as present.
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (RomUtils.isXiaomi() || RomUtils.isMeizu() || RomUtils.isHuawei() || RomUtils.is360()) {
                        hasPermission = opPermissionCheck(context, 24);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPermission = highVersionPermissionCheck(context);
                } else {
                    hasPermission = Settings.canDrawOverlays(context);
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "isFakePermission,erro = " + e);
        }
        return hasPermission;
    }

    /**
     * 判断opCode是否有权限
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean opPermissionCheck(Context context, int opCode) {
        // Calls AppOpsManager's checkOp by reflection with the given op code, the calling uid and
        // the own package. Any mode other than MODE_ERRORED counts as granted, and a failed
        // reflective call gives false.
        boolean hasPermission = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
            int result = (int) dispatchMethod.invoke(manager, new Object[]{opCode, Binder.getCallingUid(), context.getPackageName()});
            if (AppOpsManager.MODE_ERRORED != result) {
                hasPermission = true;
            }
        } catch (Throwable e) {
            PushLog.inst().log("NotificationUtil,opPermissionCheck,erro= " + e);
        }
        return hasPermission;
    }

    private static boolean highVersionPermissionCheck(Context context) {
        // From API 23, one ROM branch chosen by RomUtils reuses the reflective check with op 24.
        // Other ROMs use the public checkOpNoThrow with the "android:system_alert_window" op and
        // the own uid. A null manager or an error gives false.
        if (RomUtils.isMeizu()) {
            return opPermissionCheck(context, 24);
        } else {
            boolean hasPermission = false;
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null)
                    return false;
                int result = appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                if (result == AppOpsManager.MODE_ERRORED) {
                    hasPermission = false;
                } else {
                    hasPermission = true;
                }
            } catch (Throwable e) {
                PushLog.inst().log("NotificationUtil,highVersionPermissionCheck,erro= " + e);
            }
            return hasPermission;
        }
    }
}
