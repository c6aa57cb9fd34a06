// Stand-in for the system bar tint library (com.systembar.tint, a renamed SystemBarTintManager):
// colours the status and navigation bars of the activity's window (API 21+).
package com.systembar.tint;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

abstract class TintHelperBase {
    private final Activity activity;
    private boolean statusBarTint;
    private boolean navigationBarTint;

    TintHelperBase(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTint = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTint = enabled;
    }

    void applyColorResource(int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = activity.getResources().getColor(colorRes);
        Window window = activity.getWindow();
        if (statusBarTint) {
            window.setStatusBarColor(color);
        }
        if (navigationBarTint) {
            window.setNavigationBarColor(color);
        }
    }
}
