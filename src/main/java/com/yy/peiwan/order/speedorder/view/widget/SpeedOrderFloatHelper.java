package com.yy.peiwan.order.speedorder.view.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.yy.common.mLog.Logger;

/**
 * The order float window (OrderFloatWindowView) shown over the screens: one at a time; dismissing
 * takes it off the window manager.
 */
public class SpeedOrderFloatHelper {

    private static final String TAG = "SpeedOrderFloatHelper";

    private static View floatView;

    /** Shows view as the float window, in place of the one shown before. */
    public static void showFloat(Context context, View view, WindowManager.LayoutParams params) {
        dismissFloat(context);
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, params);
            floatView = view;
        } catch (RuntimeException e) {
            Logger.error(TAG, "showFloat failed: " + e);
        }
    }

    public static void dismissFloat(Context context) {
        if (floatView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(floatView);
        } catch (RuntimeException e) {
            Logger.error(TAG, "dismissFloat failed: " + e);
        }
        floatView = null;
    }
}
