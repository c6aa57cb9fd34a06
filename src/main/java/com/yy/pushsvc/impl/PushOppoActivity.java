/*
 * Handles a tap on a vendor push notification whose data arrives as intent extras. It records the
 * SDK version, sets up logging, builds a JSON object from msgid and payload, dispatches it as a
 * click event and closes itself.
 */
package com.yy.pushsvc.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * oppo推送点击跳转Activity
 */
public class PushOppoActivity extends Activity {
    private static final String TAG = "PushOppoActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.e(TAG, "onCreate: startActivity");
            setPushSdkVer(this);
            PushLog.inst().init(this);
            PushLog.inst().setTag("oppoPush");
            PushLog.inst().log("PushOppoActivity.onCreate:StartPushOppoActivity");
            parseIntent(getIntent());
            finish();
        } catch (Exception e) {
            PushLog.inst().log("PushOppoActivity.onCreate, exception:" + StringUtil.exception2String(e));
        }
    }

    private void parseIntent(Intent intent) {
        // Missing extras default to msgid 0 and an empty payload, and the dispatch runs anyway. A
        // non-numeric msgid throws, and onCreate catches and logs it before anything is
        // dispatched.
        long uMsgid = 0L;
        if (intent.hasExtra("msgid")) {
            uMsgid = Long.parseLong(intent.getStringExtra("msgid"));
        }
        String payload = "";
        if (intent.hasExtra("payload")) {
            payload = intent.getStringExtra("payload");
        }
        PushLog.inst().log("PushOppoActivity.parseIntent, msgid:" + uMsgid + ", payload:" + payload);
        // Unlike the URI-based activity, there is no pushid, and the payload is passed as plain
        // text without Base64 decoding.
        JSONObject payLoadJson = new JSONObject();
        try {
            payLoadJson.put("msgid", uMsgid);
            payLoadJson.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationDispatcher.getInstance().dispatcherNotification(this, "ClickedNotificationMsgID", "OPPO", payLoadJson);
    }

    /**
     * Same manifest lookup as the URI-based activity; when the meta-data bundle is missing, the
     * error is logged and the version is left as it was.
     */
    private void setPushSdkVer(Context context) {
        try {
            CommonHelper.setVersion(context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA).metaData.getString("pushsdkversion"));
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getPushSdkVersion error: " + StringUtil.exception2String(e));
        }
    }
}
