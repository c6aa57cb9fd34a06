package com.yy.peiwan.ui.app;

import android.content.Context;

import com.yy.peiwan.ui.widget.dialog.DialogManager;

/**
 * Holds the screen in front: BaseActivity registers itself on resume and drops it on pause.
 */
public class AppForegroundMonitor {
    private static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();

    private AppForegroundMonitorCallback current;

    public interface AppForegroundMonitorCallback {
        Context getContext();

        boolean isActive();

        DialogManager getDialogManager();
    }

    public static AppForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void register(AppForegroundMonitorCallback callback) {
        current = callback;
    }

    public void unregister() {
        current = null;
    }
}
