// Stand-in for the YY push SDK (com.yy.pushsvc.receiver): PushMgr's receiver of vendor tokens
// (extras ThirdPartyToken / UmengToken), sent when a vendor push SDK registers.
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

public class ThirdpartyPushTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] token = intent.getByteArrayExtra("ThirdPartyToken");
        if (token != null) {
            PushMgr.getInstace().setThirdPartyToken(token);
        }
        byte[] umeng = intent.getByteArrayExtra("UmengToken");
        if (umeng != null) {
            PushMgr.getInstace().setUmengToken(umeng);
        }
        PushLog.inst().log("ThirdpartyPushTokenReceiver.onReceive, token=" + (token != null) + ", umeng=" + (umeng != null));
    }
}
