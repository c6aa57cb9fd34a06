/*
 * Shows short or long toasts from a string or a string resource. It uses the app context from
 * AppConfig, or from AppInfo when that one is null. Nothing shows when neither gives a context or
 * when the text is null or empty.
 */
package com.yy.peiwan.baseui.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;

/**
 * Toasts on the application context, for code that has no screen at hand. Empty texts are not shown.
 */
public class ToastUtils {

    private static Context appContext() {
        Context context = AppConfig.getInstance().getAppContext();
        // Fallback for when AppConfig has no context yet; the result can still be null.
        return context != null ? context : AppInfo.getInstance().getContext();
    }

    private static void showText(String msg, int duration) {
        Context context = appContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void show(String msg) {
        showText(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Same as showRes.
     */
    public static void show(int resId) {
        showRes(resId);
    }

    public static void showRes(int resId) {
        Context context = appContext();
        if (context != null) {
            showText(context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(String msg) {
        showText(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        showText(msg, Toast.LENGTH_LONG);
    }

    /**
     * Error texts stay on screen as long as showLong texts.
     */
    public static void showError(String msg) {
        showText(msg, Toast.LENGTH_LONG);
    }
}
