/*
 * Shows a short toast through the application context, so no activity is held; a null context or a
 * null or empty message shows nothing.
 */
package com.yy.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class MessageUtils {

    public static void showMessage(Context context, String message) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
