// Stand-in for AndPermission (com.yanzhenjie.permission.AndPermission): checks runtime permissions
// through Android's own permission API, and opens the app's permission settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;

public class AndPermission {

    private AndPermission() {
    }

    public static Option with(Activity activity) {
        return new Boot(activity);
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the permissions can no longer be asked for with the system dialog (the user
     * chose "don't ask again"): Android then shows no rationale for it. Without an activity the
     * rationale state can't be read, so every permission counts as always denied.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!(context instanceof Activity)
                    || !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The options of one activity. */
    private static class Boot implements Option, RuntimeOption {
        private final Context context;

        Boot(Context context) {
            this.context = context;
        }

        @Override
        public RuntimeOption runtime() {
            return this;
        }

        @Override
        public SettingRequest setting() {
            return new SettingRequest(context);
        }
    }
}
