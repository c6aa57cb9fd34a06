/*
 * Starts PushMgr through getInstace() on every broadcast this receiver gets, without checking the
 * intent's action.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("YYPushTest", "bootup rcvr.");
        PushMgr.getInstace().start(context);
    }
}
