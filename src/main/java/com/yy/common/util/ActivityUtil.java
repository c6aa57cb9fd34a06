package com.yy.common.util;

import android.app.Activity;
import android.view.View;

import com.yy.mobile.util.KeyboardUtils;

/**
 * Shows and hides the soft keyboard of a page (through KeyboardUtils).
 */
public class ActivityUtil {

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity, View view) {
        KeyboardUtils.showKeyboard(activity, view);
    }
}
