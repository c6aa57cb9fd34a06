package com.yy.peiwan.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.util.log.LogHelper;

/**
 * @Description: Miui消息处理类
 *
 */
public class MiuiReceiver extends BroadcastReceiver {
    /**
     * Sent by the app to update the count that later APPLICATION_MESSAGE_QUERY broadcasts report.
     */
    public static final String ACTION_UPDATE_MESSAGE_COUNT = "com.yy.peiwan.action.UPDATE_MESSAGE_COUNT";
    public static final String ACTION_APPLICATION_MESSAGE_QUERY = "android.intent.action.APPLICATION_MESSAGE_QUERY";
    private int messageCount;

    public MiuiReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_APPLICATION_MESSAGE_QUERY)) {
            Intent eintent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            // Caps the badge at 99, e.g. 150 unread sends "99"; zero or a negative count sends a
            // null text, not "0".
            int count = messageCount > 99 ? 99 : messageCount;
            String extraMessage = count > 0 ? String.valueOf(count) : null;
            eintent.putExtra("android.intent.extra.update_application_message_text", extraMessage);
            eintent.putExtra("android.intent.extra.update_application_component_name", "com.yy.peiwan.splash.SplashActivity");
            context.sendBroadcast(eintent);
            LogHelper.debugTagged(this, "send brocast count = " + count);
        } else if (intent.getAction().equals(ACTION_UPDATE_MESSAGE_COUNT)) {
            // A missing TOTAL extra reads as 0; the long is narrowed to int.
            messageCount = (int) intent.getLongExtra("TOTAL", 0);
            LogHelper.debugTagged(this, "yy msg count update total = " + messageCount);
        }
    }
}
