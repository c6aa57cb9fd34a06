package com.yy.peiwan.ui.app;

import android.content.Context;

import com.yy.peiwan.ui.widget.dialog.DialogManager;

/**
 * Knows the screen in front (registered on resume, dropped on pause), so that app-wide events can
 * show their dialog on it.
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

    /**
     * The screen in front, or null while the app is in the background.
     */
    public AppForegroundMonitorCallback getForeground() {
        return current != null && current.isActive() ? current : null;
    }
}
