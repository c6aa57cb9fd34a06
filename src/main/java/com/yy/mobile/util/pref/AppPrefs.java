package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;

/**
 * Opens the app's preference files with the context of AppInfo, or of AppConfig before AppInfo
 * is set up.
 */
final class AppPrefs {

    private AppPrefs() {
    }

    /**
     * Throws IllegalStateException when no context is set yet.
     */
    static SharedPreferences open(String name) {
        Context context = AppInfo.getInstance().getContext();
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        if (context == null) {
            throw new IllegalStateException("preferences " + name + " used before the app context is set");
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
