package com.yy.mobile.util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class DimensUtils {

    /**
     * Pixels of dp on the context's display, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
