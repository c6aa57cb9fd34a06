/*
 * Handles clicks on notifications delivered by a third-party push channel by turning the message
 * body into a NotifyInfo and opening MainActivity with it. Arrival events are only logged. When
 * clicked, the body is decoded as UTF-8, one JSON fragment is rewritten, the text is parsed, the
 * object is flagged as coming from the third-party channel, and it is passed in the "info" extra.
 */
package com.yy.peiwan.notify;

import android.content.Context;
import android.content.Intent;

import com.yy.common.mLog.Logger;
import com.yy.common.util.json.JsonUtil;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

public class ThirdPushReceiver extends YYPushMsgBroadcastReceiver {
	public static String TAG = "ThridPushReceiver";
	public static String defaultUidPrefKey ="PREF_DEFAULT_UID";

	/** 第三方推送通知消息到达事件 **/
	@Override
	public void onNotificationArrived(long msgid, byte[] msgbody,Context context) {
		Logger.info(TAG, "thirdpush-onNotificationArrived msgid   msgid="+ msgid);
	}

	/** 第三方推送通知消息被点击事件 **/
	@Override
	public void onNotificationClicked(long msgid, byte[] msgbody,Context context) {
		Logger.info(TAG, "thirdpush-onNotificationClicked msgid="+ msgid);
		
		if (msgbody != null && msgbody.length > 0) {
			try {
				String msg = new String(msgbody, "UTF-8");
				// Rewrites the string value "IM" of skiptype into the bare number -1 before
				// parsing; other skiptype values are left as they are.
				msg = msg.replace("\"skiptype\":\"IM\"","\"skiptype\":-1");
				Logger.info(TAG, "thirdpush-onNotificationClicked got msg msgbody = " + msg);
			
				NotifyInfo info = JsonUtil.parseJson(msg, NotifyInfo.class);
				info.pushFromThird = true;
				Logger.info(TAG, "thirdpush-onNotificationClicked info = " + info);
				//打开顶层主界面
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("info", info);
				// The receiver's context is not an Activity, so Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				 Logger.error(TAG, "parseJson notifyInfo error:" + e);
			}
		} else {
			 Logger.warn(TAG, "msgBody null");
		}
	}

}
