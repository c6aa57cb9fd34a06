// Stand-in for the YY push SDK (com.yy.pushsvc.services): receives GeTui's token and messages and hands
// them to the push receivers (extras cid / payload).
package com.yy.pushsvc.services;

import android.app.IntentService;
import android.content.Intent;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

public class PushGTIntentService extends IntentService {

    public PushGTIntentService() {
        super("PushGTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String cid = intent.getStringExtra("cid");
        if (cid != null) {
            PushMgr.getInstace().setThirdPartyToken(cid.getBytes());
        }
        PushLog.inst().log("PushGTIntentService.onHandleIntent cid=" + cid);
    }
}
