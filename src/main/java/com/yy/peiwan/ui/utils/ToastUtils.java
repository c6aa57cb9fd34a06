package com.yy.peiwan.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.GarvaToApp;

/**
 * Short toasts on the application context, for code that has no screen at hand.
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";

    public static void show(String msg) {
        Context context = GarvaToApp.getAppContext();
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Context context = GarvaToApp.getAppContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showShortToast(String msg) {
        show(msg);
    }

    /**
     * Goes to the log only.
     */
    public static void log(String msg) {
        Logger2.info(TAG, msg);
    }
}
