package com.yy.peiwan.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.message.IMessageClient;

/**
 * Keeps the count of IM pushes that arrived while the app was not reading them. The push process
 * counts them and shows it in the notification (NotifyManager); once the main process has read
 * everything (unread total 0) it broadcasts ACTION_CLEAR_IM_MSG and the count is reverted to 0.
 */
public class ImCountReverter {
    private static final String TAG = "ImCountReverter";
    private static final ImCountReverter INSTANCE = new ImCountReverter();

    private Context context;
    private int unreadCount;
    private boolean started;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (YYAppReceiver.ACTION_CLEAR_IM_MSG.equals(action)) {
                revert();
            } else if (YYAppReceiver.ACTION_PUSH_MSG.equals(action) && isImPush(intent)) {
                unreadCount++;
                Logger2.info(TAG, "push arrived, count " + unreadCount);
                NotifyManager.getInstance().showImCount(unreadCount);
            }
        }
    };

    /**
     * An IM message's push: the IM cores' payloads carry gmType (PushMsgHelper), chat pushes imtype
     * yy3_0 (NotifyInfo.MSG_IM_TYPE); order and system notices carry neither.
     */
    private static boolean isImPush(Intent intent) {
        try {
            JsonObject json = new JsonParser().parse(new String(intent.getByteArrayExtra(YYAppReceiver.EXTRA_PAYLOAD))).getAsJsonObject();
            return json.has("gmType") || (json.has("imtype") && "yy3_0".equals(json.get("imtype").getAsString()));
        } catch (Exception e) {
            Logger2.error(TAG, "bad push payload: " + e);
            return false;
        }
    }

    public static ImCountReverter getInstance() {
        return INSTANCE;
    }

    /**
     * Called first in every process.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void onMainProcessCreate(Context context) {
        init(context);
        CoreManager.addClient(this);
    }

    public void onPushProcessCreate(Context context) {
        init(context);
        unreadCount = 0;
    }

    /**
     * Push process: starts counting the IM pushes and listening for the clear request.
     */
    public void start() {
        if (started || context == null) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(YYAppReceiver.ACTION_PUSH_MSG);
        filter.addAction(YYAppReceiver.ACTION_CLEAR_IM_MSG);
        context.registerReceiver(pushReceiver, filter);
    }

    @CoreEvent(coreClientClass = IMessageClient.class)
    public void onUnReadCountChanged(int total) {
        if (total <= 0) {
            requestRevert();
        }
    }

    /**
     * Main process: asks every process of the app to drop its IM count.
     */
    public void requestRevert() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(YYAppReceiver.ACTION_CLEAR_IM_MSG);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void revert() {
        Logger2.info(TAG, "revert im count " + unreadCount);
        unreadCount = 0;
        NotifyManager.getInstance().cancel();
    }
}
