package com.yy.peiwan.ui.widget;

import android.content.Context;

/**
 * dp to pixels for the screen of the context.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
