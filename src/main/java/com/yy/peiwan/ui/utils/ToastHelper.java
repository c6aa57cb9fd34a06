/*
 * Shows toasts through one shared slot: every public overload ends in the private show, which
 * cancels the toast still held in lastToast before making and showing the new one. A null context
 * or message shows nothing, and overloads without a context use the application context.
 */
package com.yy.peiwan.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.peiwan.GarvaToApp;

/**
 * Toasts for the screens; one toast at a time, a new one replaces the last.
 */
public class ToastHelper {
    private static Toast lastToast;

    public static void show(String msg) {
        show(GarvaToApp.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration: Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static void show(String msg, int duration) {
        show(GarvaToApp.getAppContext(), msg, duration);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        // Any duration other than Toast.LENGTH_LONG becomes LENGTH_SHORT, so an unknown value such
        // as 5 gives a short toast.
        lastToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
