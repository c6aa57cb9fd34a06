/*
 * Converts dp to whole pixels using the screen density, rounding to the nearest pixel.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DensityUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.0, cast to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
