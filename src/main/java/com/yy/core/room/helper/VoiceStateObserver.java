package com.yy.core.room.helper;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.media.channel.MediaChannelManager;

/**
 * Watches the room's voice: when audio capture fails, the mic is closed so the room does not show
 * an open mic that sends nothing.
 */
public class VoiceStateObserver {

    private static final String TAG = "VoiceStateObserver";

    private static VoiceStateObserver instance;

    public static synchronized VoiceStateObserver getInstance() {
        if (instance == null) {
            instance = new VoiceStateObserver();
        }
        return instance;
    }

    private VoiceStateObserver() {
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onAudioCaptureErrorNotify() {
        Logger.info(TAG, "onAudioCaptureErrorNotify, close mic");
        MediaChannelManager.getInstance().closeMic(true);
    }
}
