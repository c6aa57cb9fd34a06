/*
 * Receives MAIN_PROCESS_ACTION broadcasts sent by ChannelKeepAliveCoreImpl and drives
 * ChannelKeepAliveHelper from them. A start status begins forced keep-alive polling, and a stop
 * status cancels it.
 */
package com.garvato.core.gamevoice.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

public class MainProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger2.error(this, "MainProcessReceiver onReceive %s", intent);
            String action = intent.getAction();
            if (ChannelKeepAliveHelper.MAIN_PROCESS_ACTION.equals(action)) {
                String processName = intent.getStringExtra(ChannelKeepAliveHelper.PROCESS_NAME);
                // A broadcast from any process not named MAIN_PROCESS_NAME, or one with no name,
                // is ignored.
                if (StringUtils.isEmpty(processName) ||
                        !processName.equals(ChannelKeepAliveHelper.MAIN_PROCESS_NAME)) {
                    return;
                }
                String status = intent.getStringExtra(ChannelKeepAliveHelper.MAIN_PROCESS_STATUS);
                Logger2.error(this, "MainProcessReceiver main process status:%s", status);
                // A missing status, or one other than start or stop, does nothing.
                if (!StringUtils.isEmpty(status)) {
                    if (status.equals(ChannelKeepAliveHelper.MAIN_PROCESS_START)) {
                        // With force set to true, polling continues even without a fresh record
                        // until a stop broadcast arrives.
                        ChannelKeepAliveHelper.getInstance().startKeepAlive(context, true);
                    } else if (status.equals(ChannelKeepAliveHelper.MAIN_PROCESS_STOP)) {
                        ChannelKeepAliveHelper.getInstance().stopKeepAlive();
                    }
                }
            }
        }
    }
}
