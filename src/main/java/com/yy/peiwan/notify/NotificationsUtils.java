/*
 * Reports whether the app may post notifications by reflectively asking AppOpsManager for the mode
 * of its post-notification operation, using this app's uid and package. The answer is one of three
 * int states, and STATE_UNKNOWN stands for a check that threw at any step. The class keeps no
 * state and cannot be instantiated.
 */
package com.yy.peiwan.notify;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.yy.mobile.util.log.LogFacade;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationsUtils {
    private static final String TAG = "NotificationsUtils";

    /**
     * Both names are looked up on AppOpsManager at runtime, so a missing member ends in
     * STATE_UNKNOWN instead of a crash.
     */
    private static final String CHECK_OP_NO_THROW_METHOD = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    /**
     * Means the check failed, not that notifications are off.
     */
    public static final int STATE_UNKNOWN = 2;

    private NotificationsUtils() {
    }


    /**
     * 检查通知是否启用
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static int isNotificationEnabled(Context context) {

        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_METHOD, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_FIELD);

            // The field is static, so the argument to get is ignored; the read value is the
            // operation code passed to checkOpNoThrow.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Any mode other than MODE_ALLOWED counts as disabled.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? STATE_ENABLED : STATE_DISABLED;

        } catch (ClassNotFoundException e) {
            // These logs use the tag "FileUtil", not TAG.
            LogFacade.error("FileUtil", "isNotificationEnabled ClassNotFoundException errror = " + e);
        } catch (NoSuchMethodException e) {
            LogFacade.error("FileUtil", "isNotificationEnabled NoSuchMethodException errror = " + e);
        } catch (NoSuchFieldException e) {
            LogFacade.error("FileUtil", "isNotificationEnabled NoSuchFieldException errror = " + e);
        } catch (InvocationTargetException e) {
            LogFacade.error("FileUtil", "isNotificationEnabled InvocationTargetException errror = " + e);
        } catch (IllegalAccessException e) {
            LogFacade.error("FileUtil", "isNotificationEnabled IllegalAccessException errror = " + e);
        } catch (Throwable e) {
            LogFacade.error("FileUtil", "isNotificationEnabled Throwable errror = " + e);
        }
        // Reached only after one of the catches above.
        return STATE_UNKNOWN;
    }
}
