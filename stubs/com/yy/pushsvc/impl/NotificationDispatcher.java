// Stand-in for the YY push SDK (com.yy.pushsvc.impl): hands a tapped vendor notification to the app's
// push receivers as a broadcast (PushBroadcastType, MsgType, MsgID, NotificationPayload).
package com.yy.pushsvc.impl;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONObject;

public class NotificationDispatcher {
    private static final NotificationDispatcher INSTANCE = new NotificationDispatcher();

    public static NotificationDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatcherNotification(Context context, String broadcastType, String channel, JSONObject payload) {
        Intent intent = new Intent(CommonHelper.getBroadcastFilterStr());
        intent.setPackage(context.getPackageName());
        intent.putExtra(CommonHelper.PUSH_BROADCAST_TYPE, broadcastType);
        intent.putExtra("MsgType", channel);
        intent.putExtra("MsgID", payload == null ? 0L : payload.optLong("msgid"));
        intent.putExtra(CommonHelper.YY_PUSH_TEST_NOTIFICATION_PAYLOAD, payload == null ? new byte[0] : payload.optString("payload").getBytes());
        PushLog.inst().log("NotificationDispatcher.dispatcherNotification " + broadcastType + ", channel=" + channel);
        context.sendBroadcast(intent);
    }
}
