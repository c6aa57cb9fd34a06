/*
 * Handles a tap on a vendor push notification. The activity records the SDK version, sets up
 * logging and the reporter, and reads msgid, pushid and a Base64 payload from its launch URI. It
 * then dispatches a click event with these values and closes itself.
 */
package com.yy.pushsvc.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送点击跳转的Activity
 */
public class PushHuaweiActivity extends Activity {

	private static final String TAG = "PushHuaweiActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        try {
            // Any exception from these steps lands in the catch below and is only logged.
            setPushSdkVer(this);
            PushLog.inst().init(this);
            PushLog.inst().setTag("huaweiPush");
            PushLog.inst().log("PushHuaweiActivity.onCreate:StartPushHuaweiActivity");
            PushReporter.getInstance().init(this);
            Intent intent = getIntent();
            parseIntent(intent);
            finish();
        } catch (Exception e) {
            PushLog.inst().log("PushHuaweiActivity.onCreate, exception:" + StringUtil.exception2String(e));
        }
        Log.e(TAG, "onCreate: ");
    }

    /**
     * Copies the manifest's pushsdkversion meta-data into CommonHelper. When the meta-data is
     * absent, the exception is logged and the version is left as it was.
     */
    private void setPushSdkVer(Context context) {
        try {
            CommonHelper.setVersion(context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA).metaData.getString("pushsdkversion"));
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getPushSdkVersion error: " + StringUtil.exception2String(e));
        }
    }

    // query format: msgid=...&pushid=...&payload=<base64>
    private void parseIntent(Intent intent) {
        // The query must list msgid, pushid and payload in that order, since each step drops
        // everything up to the first '&'; any other order dispatches nothing. For example,
        // msgid=5&pushid=7&payload=QUJD gives 5, 7 and the raw text QUJD.
        Uri uri = intent.getData();
        String query = uri.getQuery();
        if(query.startsWith("msgid")){
            // 点击消息的msgid
            long uMsgid = Long.parseLong(uri.getQueryParameter("msgid"));
            query = query.substring(query.indexOf("&") + 1);
            if(query.startsWith("pushid")){
                long uPushid = Long.parseLong(uri.getQueryParameter("pushid"));
                query = query.substring(query.indexOf("&") + 1);
                if(query.startsWith("payload")){
                    // The payload is cut from the raw query after its first '=', so padding '='
                    // and '+' stay intact for Base64. This differs from the decoded values that
                    // getQueryParameter returns.
                    String payloadEncode = query.substring(query.indexOf("=") + 1);
                    // An empty payload skips the dispatch entirely.
                    if(!payloadEncode.equals("")) {
                        JSONObject payLoadJson = new JSONObject();
                        try {
                            payLoadJson.put("msgid", uMsgid);
                            payLoadJson.put("payload", new String(Base64.decode(payloadEncode, Base64.DEFAULT)));
                            payLoadJson.put("pushid", uPushid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NotificationDispatcher.getInstance().dispatcherNotification(this, "ClickedNotificationMsgID", "HUAWEI", payLoadJson);
                    }
                }
            }
        }
    }

}
