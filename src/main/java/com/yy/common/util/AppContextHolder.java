package com.yy.common.util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

/**
 * Gives the application context, which the application hands to AppConfig at start.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return AppConfig.getInstance().getAppContext();
    }

    public Context getContext() {
        return AppConfig.getInstance().getContext();
    }
}
