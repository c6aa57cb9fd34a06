package com.yy.core.channel;

import com.yy.common.mLog.Logger;

/**
 * Channel-wide state kept by the channel screens. Paused is set while a tip (wait pay, submit)
 * covers the room.
 */
public class ChannelManager {

    private static final String TAG = "ChannelManager";

    private static ChannelManager instance;

    private volatile boolean paused;

    private ChannelManager() {
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void setPaused(boolean paused) {
        Logger.info(TAG, "setPaused " + paused);
        this.paused = paused;
    }
}
