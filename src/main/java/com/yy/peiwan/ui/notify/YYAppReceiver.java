package com.yy.peiwan.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.vo.GroupMsgNotifyInfo;
import com.yy.pushsvc.CommonHelper;

/**
 * Registered by MainActivity while it lives: hands push messages to the INotifyClients of the
 * app and clears the unread IM count on request. Declared in the manifest too, for the push SDK's
 * messages, which it relays as ACTION_PUSH_MSG.
 */
public class YYAppReceiver extends BroadcastReceiver {
    public static final String TAG = "YYAppReceiver";
    public static final String ACTION_PUSH_MSG = "com.duowan.gamevoice.push.receiver.msg";
    public static final String ACTION_CLEAR_IM_MSG = "com.duowan.gamevoice.CLEAR_IM_MSG";
    public static final String EXTRA_PAYLOAD = "payload";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Logger2.info(TAG, "intent null or action null");
            return;
        }
        String action = intent.getAction();
        Logger2.info(TAG, "onReceive action:" + action);
        if (ACTION_CLEAR_IM_MSG.equals(action)) {
            ImCountReverter.getInstance().revert();
            return;
        }
        if (CommonHelper.getBroadcastFilterStr().equals(action)) {
            relayPush(context, intent);
            return;
        }
        if (!ACTION_PUSH_MSG.equals(action) || !intent.hasExtra(EXTRA_PAYLOAD)) {
            return;
        }
        String payload = readPayload(intent);
        if (TextUtils.isEmpty(payload)) {
            Logger2.info(TAG, "push without payload");
            return;
        }
        try {
            JsonObject json = new JsonParser().parse(payload).getAsJsonObject();
            Gson gson = new Gson();
            // group messages carry gmType (see PushMsgHelper); the rest are plain notices
            if (json.has("gmType")) {
                GroupMsgNotifyInfo info = gson.fromJson(json, GroupMsgNotifyInfo.class);
                CoreManager.notifyClients(INotifyClient.class, "onGroupMsgNotify", info);
            } else {
                NotifyMessage message = gson.fromJson(json, NotifyMessage.class);
                CoreManager.notifyClients(INotifyClient.class, "onNotify", message);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "bad push payload: " + e);
        }
    }

    /**
     * The manifest's instance is an app receiver of the push SDK: a message the SDK hands down (not
     * a notification tap) goes on, with its payload as it came, to the app's processes under
     * ACTION_PUSH_MSG (MainActivity's receiver, the push process's ImCountReverter).
     */
    private void relayPush(Context context, Intent intent) {
        byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload == null || intent.hasExtra(CommonHelper.PUSH_BROADCAST_TYPE)) {
            return;
        }
        Intent push = new Intent(ACTION_PUSH_MSG);
        push.setPackage(context.getPackageName());
        push.putExtra(EXTRA_PAYLOAD, payload);
        context.sendBroadcast(push);
    }

    private String readPayload(Intent intent) {
        Object payload = intent.getExtras() != null ? intent.getExtras().get(EXTRA_PAYLOAD) : null;
        if (payload instanceof byte[]) {
            return new String((byte[]) payload);
        }
        return payload != null ? payload.toString() : null;
    }
}
