/*
 * Records the channel the user joins so it can be rejoined after this process restarts, and tells
 * other processes by broadcast when this process starts or exits. The constructor registers for
 * core events and schedules checkRestoreChannelRunnable 100 ms later. That runnable broadcasts a
 * start status and rejoins the saved channel if ChannelKeepAliveHelper finds the record still
 * fresh. onChannelChanged saves a ChannelRecord with the elapsed-realtime join time on entering a
 * channel and clears it on leaving. notifyProcessExit clears the record and broadcasts a stop
 * status.
 */
package com.garvato.core.gamevoice.keepalive;

import android.content.Intent;
import android.os.SystemClock;

import com.yy.hiidostatis.inner.util.ProcessUtil;
import com.yy.mobile.util.async.ScheduledTask;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;

public class ChannelKeepAliveCoreImpl extends AbstractBaseCore implements
        IChannelKeepAliveCore {

    private static final String TAG = "ChannelKeepAliveCore";

    public ChannelKeepAliveCoreImpl() {
        // Registration is what lets onChannelChanged, marked with @CoreEvent for IGameVoiceClient,
        // receive channel changes.
        CoreManager.addClient(this);
        ScheduledTask.getInstance().scheduledDelayed(checkRestoreChannelRunnable, 100);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo channelState) {
        // The argument is ignored and the state is read again from the game voice core; states
        // other than In_Channel and No_Channel do nothing.
        if (ChannelState.In_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())) {
            onJoinChannel();
        } else if (ChannelState.No_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())) {
            onLeaveChannel();
        }
    }


    private void onJoinChannel() {
        Logger2.error(TAG, "onJoinChannel");
        ChannelRecord record = new ChannelRecord();
        ChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
        if (currentChannelInfo != null) {
            record.topSid = currentChannelInfo.topSid;
            record.subSid = currentChannelInfo.subSid;
            // elapsedRealtime restarts at boot, so a joinTime saved before a reboot can give a
            // negative interval later, which isValidChannelRecord rejects.
            record.joinTime = SystemClock.elapsedRealtime();
            ChannelKeepAliveHelper.getInstance().saveRecord(record);
        }
        // The start broadcast is sent even when no channel info is available and nothing is saved.
        notifyProcessStart();
    }

    private void onLeaveChannel() {
        Logger2.error(TAG, "onLeaveChannel");
        ChannelKeepAliveHelper.getInstance().clearRecord();
    }

    private Runnable checkRestoreChannelRunnable = new Runnable() {
        @Override
        public void run() {
            // The start broadcast goes out before the record check, so MainProcessReceiver can
            // begin forced keep-alive even when no channel is restored.
            notifyProcessStart();
            Logger2.error(TAG, "shouldRestoreChannel true");
            ChannelRecord record = ChannelKeepAliveHelper.getInstance().readRecord();
            if (record != null && ChannelKeepAliveHelper.getInstance().isValidChannelRecord(record)) {
                CoreManager.getGameVoiceCore().joinChannel(record.topSid, record.subSid);
                Logger2.info("rejoinChannel", "ChannelKeepAliveCoreImpl -- checkRestoreChannelRunnable");
            } else {
                Logger2.error(TAG, "shouldRestoreChannel false");
            }
        }
    };

    @Override
    public void notifyProcessExit() {
        Logger2.error(TAG, "notifyProcessExit");
        exitProcess();
    }


    private void notifyProcessStart() {
        Intent startIntent = new Intent(ChannelKeepAliveHelper.MAIN_PROCESS_ACTION);
        // MainProcessReceiver acts only when this process name equals
        // ChannelKeepAliveHelper.MAIN_PROCESS_NAME.
        startIntent.putExtra(ChannelKeepAliveHelper.PROCESS_NAME, ProcessUtil.getProcessName(getContext()));
        startIntent.putExtra(ChannelKeepAliveHelper.MAIN_PROCESS_STATUS, ChannelKeepAliveHelper.MAIN_PROCESS_START);
        getContext().sendBroadcast(startIntent);
    }

    private void exitProcess() {
        // Clearing the record first means later validity checks find nothing to restore.
        ChannelKeepAliveHelper.getInstance().clearRecord();
        Intent stopIntent = new Intent(ChannelKeepAliveHelper.MAIN_PROCESS_ACTION);
        stopIntent.putExtra(ChannelKeepAliveHelper.PROCESS_NAME, ProcessUtil.getProcessName(getContext()));
        stopIntent.putExtra(ChannelKeepAliveHelper.MAIN_PROCESS_STATUS, ChannelKeepAliveHelper.MAIN_PROCESS_STOP);
        getContext().sendBroadcast(stopIntent);
    }
}
