// Stand-in for the GeTui push SDK (com.igexin.sdk): GeTui's broadcast receiver; with no GeTui
// service nothing is sent to it, and what arrives is only logged.
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GeTui", "PushReceiver got " + intent.getAction());
    }
}
