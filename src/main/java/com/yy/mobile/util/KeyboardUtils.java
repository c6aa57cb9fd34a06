package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具：弹出（可延时）与收起。
 */
public class KeyboardUtils {

    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm == null || view == null) {
            return;
        }
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(final Context context, final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(context, view);
            }
        }, delayMillis);
    }

    public static void showKeyboardDelayed(Context context, View view, long delayMillis) {
        showKeyboard(context, view, delayMillis);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    /**
     * flagsOrDelay up to SHOW_FORCED is an InputMethodManager flag and the keyboard shows at once;
     * a larger value is a delay in milliseconds.
     */
    public static void showSoftInput(final Context context, final View view, int flagsOrDelay) {
        if (flagsOrDelay > InputMethodManager.SHOW_FORCED) {
            showKeyboard(context, view, flagsOrDelay);
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm == null || view == null) {
            return;
        }
        view.requestFocus();
        imm.showSoftInput(view, flagsOrDelay);
    }

    public static void showSoftInputDelayed(Context context, View view, long delayMillis) {
        showKeyboard(context, view, delayMillis);
    }

    /**
     * Hides the keyboard of the activity's focused view (or its window).
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, focus);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm == null || view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }
}
