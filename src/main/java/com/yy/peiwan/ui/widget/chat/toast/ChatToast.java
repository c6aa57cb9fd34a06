package com.yy.peiwan.ui.widget.chat.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.yy.peiwan.GarvaToApp;

/**
 * A short tip in the middle of the chat screen (e.g. "the record was too short").
 */
public class ChatToast {

    public static void show(String text) {
        Context context = GarvaToApp.getAppContext();
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
