// Stand-in for the utils of the AndPermission build the app shipped (com.yanzhenjie.permission.utils):
// the two system checks the splash dialogs ask before choosing which permission rows to show.
package com.yanzhenjie.permission.utils;

import android.os.Build;

public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True below Android 6: there is no runtime dialog, a permission can only be changed on the
     * system's settings page.
     */
    public static boolean isSettingOnly() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * True from Android 10 on: apps write to their own scoped storage, so the storage permission
     * counts as held.
     */
    public static boolean isStorageScoped() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
