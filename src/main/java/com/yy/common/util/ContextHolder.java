package com.yy.common.util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

/**
 * Gives the application context, which the application hands to AppConfig at start.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return AppConfig.getInstance().getAppContext();
    }

    public Context getContext() {
        return AppConfig.getInstance().getContext();
    }
}
