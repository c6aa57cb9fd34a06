/*
 * Static helpers that show a toast. All of them go through show, which ignores a null context or
 * null text.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast; the flag picks the long duration.
 */
public class ToastUtil {

    public static void show(Context context, String text, boolean isLong) {
        if (context == null || text == null) {
            return;
        }
        // Uses the application context when there is one, and falls back to the given context when
        // it is null.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text, false);
    }

    public static void showToast(Context context, String text, boolean isLong) {
        show(context, text, isLong);
    }
}
