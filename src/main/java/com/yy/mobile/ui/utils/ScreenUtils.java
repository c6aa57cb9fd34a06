/*
 * Reads the screen width and height in pixels from the context's display metrics, and passes dp
 * conversion on to DensityUtils.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dip) {
        return DensityUtils.dipToPx(context, dip);
    }

    /**
     * Width in pixels as the display metrics of this context's resources report it.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
