package com.yy.peiwan.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.valid.ValidationUtils;
import com.yy.peiwan.BearApp;

/**
 * @Description: 异步通知
 * 暂时废弃
 *
 */
@Deprecated
public class YYAppReceiver extends BroadcastReceiver {
    public static String TAG = "YYAppReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.info(TAG, "-----YYAppReceiver onReceive-----");
        // Intents without an action are ignored and get no result extras.
        if(intent == null || CollectionUtils.isNullOrEmpty(intent.getAction())) {
            LogHelper.info(TAG, "intent null or action null");
            return;
        }

        String action = intent.getAction();
        LogHelper.info(TAG, "YYAppReceiver onReceive/action:" + action);
        // A clear request resets the unread state and returns without setting result extras.
        if("com.yy.peiwan.CLEAR_IM_MSG".equals(action)){
            LogHelper.infoTagged(this, "YYAppReceiver clear imcount");
            NotifyState.getInstance().imCount = 0;
            NotifyState.getInstance().imCountFromPayload = false;
            return;
        }else if(!intent.hasExtra("payload")) {
            if(intent.hasExtra("RevertImCount")){
                NotifyState.getInstance().imCount = 0;
                NotifyState.getInstance().imCountFromPayload = false;
            }
            return;
        }

        // Pushes start aborted; only the branch below can clear this, and only for a valid push.
        boolean isAbortBroadcast = true;
        // Not null here, since the payload check above means the intent has extras.
        Bundle extras = intent.getExtras();
        if(intent.hasExtra("payload")) {
            LogHelper.info(TAG, "intent contens payload...");
            NotifyInfo msgbody = null;
            // A payload of the wrong type is logged and handled like a null one.
            try {
                msgbody = (NotifyInfo) intent.getSerializableExtra("payload");
                LogHelper.info(TAG, "got msg in YYAppReceiver : msgbody = " + msgbody);
            } catch (Exception e) {
                LogHelper.error(TAG, "get intent playload error:" + e);
            }

            if (msgbody != null) {
                boolean isInvalidPush = ValidationUtils.isBlank(msgbody) || ValidationUtils.isBlank(msgbody.skiptype) || msgbody.skiptype > 10 || msgbody.type > 3;
                if(!ValidationUtils.isEmpty(msgbody.imtype) && !msgbody.imtype.equals("yy3_0")){
                    isInvalidPush = true;
                }
                // otherwise the push stays aborted
                if (BearApp.isForeground() || ValidationUtils.isEmpty(msgbody.imtype)||intent.hasExtra(NotifyCenter.PUSH_CHANNEL)) {
                    isAbortBroadcast = isInvalidPush;
                }
                /** 暂不回调应用 */
                if(isAbortBroadcast){
                    LogHelper.info(TAG, "AbortBroadcast this push....");
                }else {
                    try {
                        LogHelper.info(TAG, "INotifyClient.onNotify(info)");
                    } catch (Exception e) {
                        LogHelper.errorThrowableTagged(TAG, "YYAppReceiver INotifyClient Exception", e);
                    }
                }
            } else {
                LogHelper.info(TAG, "NotifyInfo null...");
            }
        } else {
            LogHelper.info(TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
        }

        // Reported to later receivers of this ordered broadcast; the push-enabled value is read
        // before being reset below.
        extras.putString("IF_REVERTCOUNT", String.valueOf(NotifyState.getInstance().isPushEnabled));
        extras.putBoolean("IS_ABORT_BROADCAST", isAbortBroadcast);
        extras.putString("IS_FOREGROUND", String.valueOf(BearApp.isForeground()));
        LogHelper.info(TAG, "IS_FOREGROUND:" + String.valueOf(BearApp.isForeground()) + " isAbortBroadcast:" + (isAbortBroadcast) + " IF_REVERTCOUNT:" + String.valueOf(NotifyState.getInstance().isPushEnabled));

        // Reset after reporting, so one push-enabled flag is reported by only the first payload
        // broadcast that reaches here.
        NotifyState.getInstance().isPushEnabled = false;

        this.setResultExtras(extras);
    }
}
