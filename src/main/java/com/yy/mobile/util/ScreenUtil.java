/*
 * Converts dp to pixels and reads the screen size and status bar height from display metrics.
 * Static methods use the given context's metrics and fall back to the system resources when the
 * context is null. The instance methods, reached through the shared instance, always use the
 * system metrics.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕工具：尺寸换算、屏幕宽高与状态栏高度。
 */
public class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPx(float dp, Context context) {
        // The value is multiplied by the metrics density and not rounded, so 16 dp at density 2.0
        // gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static float dipToPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Width of the default display, without a context.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The system status_bar_height, 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimension is looked up by name in the android package; an id of 0 means the resource
        // is absent.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
