/*
 * Converts dp to pixels by the display density, rounding to nearest by adding 0.5 before
 * truncating: density 3.0 and 1.5 dp give 4.5 + 0.5 = 5 px.
 */
package com.yy.peiwan.util;

import android.content.Context;

/**
 * dp to pixels on the screen's density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp2px and dpToPx return exactly what dip2px returns.
     */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
