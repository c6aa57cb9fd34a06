/*
 * Receives push-service callbacks, turns their JSON payloads into NotifyInfo objects and routes
 * them on within the app. The message, arrival and click callbacks decode the bytes as UTF-8,
 * rewrite the IM skiptype to -1, parse the JSON and report a receive or open event through
 * reportToHiido. A received message is then rebroadcast as an ordered broadcast to this package,
 * and a clicked notification opens SchemeLaunchActivity with its link. Bind and unbind store or
 * reset the uid in default shared preferences under UID_PREF_KEY, and reportToHiido reads it back
 * for each report. Tokens are forwarded as a plain broadcast.
 */
package com.yy.peiwan.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.ParseUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.LogUtils;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.peiwan.splash.SchemeLaunchActivity;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

/**
 * 推送消息接收回调代理
 *
 */

public class YYPushReceiverProxy extends YYPushMsgBroadcastReceiver{

    /**
     * Prefixes of the report tag: IM when the message has an imtype, Activities otherwise.
     */
    public static final String IM_SKIP_TYPE = "IM";
    public static final String ACTIVITIES_TYPE = "Activities";
    /**
     * Event names passed to reportToHiido, one for a received message or notification and one for
     * a notification click.
     */
    public static final String RECEIVE_SUCCEED_EVENT = "PushReceiveSucceed";
    public static final String OPEN_SUCCEED_EVENT = "PushOpenSucceed";
    public static final String LOG_TAG = "YYPushReceiverProxy";
    /**
     * Preference key shared by the bind, unbind and report methods; it holds the bound uid, or "0"
     * after an unbind.
     */
    public static String UID_PREF_KEY = "PREF_DEFAULT_UID";

    @Override
    public void onPushMessageReceived(long msgId, byte[] bytes, Context context) {
        LogUtils.info(LOG_TAG,"onPushMessageReceived msgid=" + msgId);
        NotifyInfo notifyInfo = null;
        // A null or empty payload leaves notifyInfo null, but the receive event is still reported
        // below.
        if (bytes != null && bytes.length > 0) {
            try {
                String msgBody= new String(bytes, "UTF-8");
                // Turns the string value "IM" of skiptype into the number -1 before parsing; other
                // skiptype values pass through unchanged.
                msgBody = msgBody.replace("\"skiptype\":\"IM\"","\"skiptype\":-1");
                LogUtils.info(LOG_TAG,"got msg in YYPushReceiverProxy msgbody = " + msgBody);
                notifyInfo = JsonParser.parseJsonObject(msgBody, NotifyInfo.class);
            } catch (Exception e) {
                LogUtils.error(LOG_TAG, "parseJson notifyInfo error:" + e);
            }
        } else {
            LogUtils.warn(LOG_TAG, "msgBody null");
        }

        // Reported before the null check, so a message that failed to parse is still counted,
        // tagged Activities_2147483647.
        reportToHiido(context,notifyInfo,RECEIVE_SUCCEED_EVENT);

        // Only a parsed message that has a context is rebroadcast.
        if (context != null && !ValidUtils.isNull(notifyInfo)) {
            Intent intent = new Intent();
            // Limits delivery to receivers inside this app's own package.
            intent.setPackage(context.getApplicationContext().getPackageName());
            intent.putExtra(CommonHelper.YY_PUSH_KEY_MSGID, msgId);
            intent.putExtra(CommonHelper.YY_PUSH_KEY_PAYLOAD, notifyInfo);
            intent.setAction(PushInitializer.ACTION_PUSH_MESSAGE);
            // An ordered broadcast hands the intent to ACTION_PUSH_MESSAGE receivers one at a time
            // in priority order.
            context.getApplicationContext().sendOrderedBroadcast(intent, null);
            LogUtils.info(LOG_TAG, "sendOrderedBroadcast:" + intent.toString());
        } else {
            LogUtils.warn(LOG_TAG, "NotifyInfo is null or context null,context=" + context);
        }
    }

    @Override
    public void onAppBindRes(int resCode, String uid, Context ctx) {
        try {
            LogUtils.info(LOG_TAG,"onAppBindRes account=" + uid + " resCode=" + resCode);
            if(ctx != null){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                // A null uid is not written, so the previously stored value remains.
                if(pref != null && uid != null){
                    pref.edit().putString(UID_PREF_KEY,uid).apply();
                }else{
                    LogUtils.warn(LOG_TAG,"onAppBindRes  Not set uid");
                }
            }else{
                LogUtils.warn(LOG_TAG,"onAppBindRes  ctx == null");
            }
        } catch (Throwable e) {
            LogUtils.exception(LOG_TAG, e);
        }
    }

    @Override
    public void onAppUnbindRes(int resCode, String account, Context ctx) {
        try {
            LogUtils.info(LOG_TAG,"onAppUnbindRes account=" + account + " resCode=" + resCode);
            if(ctx != null){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                if(pref != null && account != null){
                    // Unbinding resets the stored uid to "0" instead of removing the key; the
                    // reset is skipped when account is null, although account itself is never
                    // stored.
                    pref.edit().putString(UID_PREF_KEY,"0").apply();
                }else{
                    LogUtils.warn(LOG_TAG,"onAppUnbindRes  Not set uid");
                }
            }else{
                LogUtils.warn(LOG_TAG,"onAppUnbindRes  ctx == null");
            }
        } catch (Throwable e) {
            LogUtils.exception(LOG_TAG, e);
        }
    }

    @Override
    public void onTokenReceived(String pushType, byte[] bytes, boolean flag, Context context) {
        // Without a push type or token bytes, nothing is broadcast.
        if(pushType==null || bytes ==null){
            LogUtils.info(LOG_TAG,"onTokenReceived type or token null..");
            return;
        }
        if (context != null) {
            Intent intent = new Intent();
            intent.setPackage(context.getApplicationContext().getPackageName());
            intent.putExtra(CommonHelper.YY_PUSH_KEY_TOKEN, bytes);
            intent.putExtra(CommonHelper.YY_PUSH_TYPE, pushType);
            intent.setAction(PushInitializer.ACTION_PUSH_TOKEN);
            // Unlike messages, the token goes out as a normal, unordered broadcast that is still
            // limited to this package.
            context.getApplicationContext().sendBroadcast(intent, null);
            LogUtils.info(LOG_TAG, "sendBroadcast:" + intent.toString());
        } else {
            LogUtils.warn(LOG_TAG, " context null,context=" + context);
        }
    }


    @Override
    public void onNotificationArrived(long msgId, byte[] bytes, Context context) {

        LogUtils.info(LOG_TAG,"onNotificationArrived msgid   msgid=" + msgId);
        NotifyInfo notifyInfo = null;
        if (bytes != null && bytes.length > 0) {
            try {
                String msgBody= new String(bytes, "UTF-8");
                msgBody = msgBody.replace("\"skiptype\":\"IM\"","\"skiptype\":-1");
                LogUtils.info(LOG_TAG,"got msg in YYPushReceiverProxy msgbody = " + msgBody);
                notifyInfo = JsonParser.parseJsonObject(msgBody, NotifyInfo.class);
            } catch (Exception e) {
                LogUtils.error(LOG_TAG, "parseJson notifyInfo error:" + e);
            }
        } else {
            LogUtils.warn(LOG_TAG, "msgBody null");
        }

        // Arrived notifications are only reported; unlike onPushMessageReceived, nothing is
        // broadcast.
        reportToHiido(context,notifyInfo,RECEIVE_SUCCEED_EVENT);


    }

    @Override
    public void onNotificationClicked(long msgId, byte[] bytes, Context context) {
        LogUtils.info(LOG_TAG,"thirdpush-onNotificationClicked msgid=" + msgId);
        if (bytes != null && bytes.length > 0) {
            try {
                String msgBody= new String(bytes, "UTF-8");
                msgBody = msgBody.replace("\"skiptype\":\"IM\"","\"skiptype\":-1");
                LogUtils.info(LOG_TAG,"thirdpush-onNotificationClicked got msg msgbody = " + msgBody);
                NotifyInfo notifyInfo = JsonParser.parseJsonObject(msgBody, NotifyInfo.class);
                // Marks the info as coming from a notification click. If parsing returned null,
                // execution jumps to the catch below, so no report is sent and no activity starts.
                notifyInfo.pushFromThird =true;
                LogUtils.info(LOG_TAG,"thirdpush-onNotificationClicked info = " + notifyInfo);

                // The report is sent before launching, so a failing startActivity still counts as
                // an open.
                reportToHiido(context,notifyInfo,OPEN_SUCCEED_EVENT);
                // The link reaches SchemeLaunchActivity as splash_data_string with key_from 1.
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance rather than stacking a new
                // one.
                Intent intentWebView = new Intent(context, SchemeLaunchActivity.class);
                intentWebView.putExtra("splash_data_string", notifyInfo.link);
                intentWebView.putExtra("key_from",1);
                intentWebView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentWebView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentWebView);
            } catch (Exception e) {
                LogUtils.error(LOG_TAG, "parseJson notifyInfo error:" + e);
            }
        } else {
            LogUtils.warn(LOG_TAG, "msgBody null");
        }
    }



    /**
     * 收到推送上报Hiido
     * @param context
     * @param notifyInfo
     * @param which
     */
    public static void reportToHiido(Context context, NotifyInfo notifyInfo,String which){
        try{
            String pushTag = "";
            // The tag is IM_<pushId> when imtype is non-empty and Activities_<pushId> otherwise;
            // for example, pushId 42 with no imtype gives Activities_42.
            if (!ValidUtils.isNull(notifyInfo)) {
                pushTag = ValidUtils.isEmpty(notifyInfo.imtype) ?
                        (ACTIVITIES_TYPE + "_" + String.valueOf(notifyInfo.pushId)):
                        (IM_SKIP_TYPE  + "_" + String.valueOf(notifyInfo.pushId));
            }else{
                // Without parsed info, Integer.MAX_VALUE is used as the pushId.
                pushTag = ACTIVITIES_TYPE + "_" + String.valueOf(Integer.MAX_VALUE);
            }

            // The uid stays 0 when the context is null or no uid was stored. The inner catch keeps
            // a failed preference read from stopping the report.
            long uidLong = 0;
            String uidStr = "0";
            try{
                if(null != context){
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    if(null != pref){
                        uidStr = pref.getString(UID_PREF_KEY, "0");
                        uidLong = ParseUtils.parseLong(uidStr);
                    }
                }else{
                    LogUtils.warn(LOG_TAG, " get uid ctx == null");
                }
            } catch (Throwable e) {
                LogUtils.warn(LOG_TAG, "get uid error:" + e);
            }

            LogUtils.info(LOG_TAG, "reportToHiido param: " + pushTag + ", uidLong: " + uidLong);
            // Sends the uid, event name and tag to the Hiido SDK; any exception is caught and
            // logged so the calling callback continues.
            HiidoSDK.sxs().syt(uidLong, which, pushTag);
        }catch (Exception e){
            LogUtils.error(LOG_TAG,"Hiido report error:" +e);
        }


    }
}
