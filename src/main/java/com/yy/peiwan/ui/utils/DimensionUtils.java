package com.yy.peiwan.ui.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixels for the screen of the context.
 */
public class DimensionUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
