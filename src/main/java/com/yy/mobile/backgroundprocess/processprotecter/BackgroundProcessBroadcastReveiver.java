package com.yy.mobile.backgroundprocess.processprotecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;
import com.yy.mobile.util.log.LogHelper;

public class BackgroundProcessBroadcastReveiver extends BroadcastReceiver {
    private static final String TAG = "BackgroundProcessBroadcastReveiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (context == null) {
            return;
        }

        // 0: unknown, 1: network change, 2: power connected, 3: power disconnected
        int type = 0;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            type = 1;
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            type = 2;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            type = 3;
        }

        try {
            Intent serviceIntent = new Intent(context, RemoteBackgroundProcess.class);
            serviceIntent.setAction(action);
            serviceIntent.putExtra("startType", 1);
            serviceIntent.putExtra("broadcast_type", type);
            serviceIntent.setPackage(context.getPackageName());
            context.startService(serviceIntent);
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "networkConnected ,start backgroundService");
            }
        } catch (Throwable e) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "onReceive:" + e.toString());
            }
        }
    }

}
