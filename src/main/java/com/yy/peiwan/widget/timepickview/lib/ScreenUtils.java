package com.yy.peiwan.widget.timepickview.lib;

import android.content.Context;

/**
 * Pixel sizes for the time picker and its neighbours.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
