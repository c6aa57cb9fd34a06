/*
 * Reads the display metrics of AppConfig's application context on every call, so that context must
 * be set before first use.
 */
package com.yy.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.yy.mobile.config.AppConfig;

/**
 * The screen's width and dp conversion, for the app's context.
 */
public class ScreenUtils {

    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics metrics() {
        Context context = AppConfig.getInstance().getAppContext();
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int dip2px(float dip) {
        // Adding 0.5 before the cast rounds to nearest: 1 dp at density 2.75 is 2.75 + 0.5 = 3.25,
        // giving 3.
        return (int) (dip * metrics().density + 0.5f);
    }

    public int dpToPx(float dp) {
        return dip2px(dp);
    }
}
