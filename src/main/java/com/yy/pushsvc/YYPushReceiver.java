/*
 * Receives push broadcasts and routes their extras to the message handler and PushMgr.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class YYPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("YYPushTest", "received msg in receiver.");
        if(intent.hasExtra("payload")) {
            Log.i("YYPushTest", "intent contens payload.");
            // A missing uid extra defaults to 0.
            long lUid = intent.getLongExtra("uid", 0);
            PushAppMsgHandler.getInstance().onPushMsgReceived(lUid, intent.getByteArrayExtra("payload"));
            // The message ID is reported only after the payload has been handled; a missing MsgID
            // defaults to 0.
            PushMgr.getInstace().onMsgReceived(intent.getLongExtra("MsgID", 0));
        }
        if(intent.hasExtra("token")) {
            Log.i("YYPushTest", "intent contains token.");
            PushAppMsgHandler.getInstance().onTokenReceived(intent.getByteArrayExtra("token"));
        }
    }
}
