package com.yy.core.media.channel;

import com.garvato.core.CoreManager;
import com.yy.common.mLog.Logger;

/**
 * The room cores' handle on the channel's media: the app's media core does the work.
 */
public class MediaChannelManager {

    private static final String TAG = "MediaChannelManager";

    private static MediaChannelManager instance;

    public static synchronized MediaChannelManager getInstance() {
        if (instance == null) {
            instance = new MediaChannelManager();
        }
        return instance;
    }

    private MediaChannelManager() {
    }

    /**
     * Before a join: loads the media config.
     */
    public void prepare() {
        Logger.info(TAG, "prepare");
        CoreManager.getMediaCore().initMediaConfig();
    }

    /**
     * On a join or a leave: tears the channel's media down.
     */
    public void release() {
        Logger.info(TAG, "release");
        CoreManager.getMediaCore().destroy();
    }

    public void stopMic() {
        CoreManager.getMediaCore().closeMic();
    }

    /**
     * Whether the mic may be opened in this channel.
     */
    public boolean isMicAvailable() {
        return CoreManager.getMediaCore().canOpenMic();
    }

    /**
     * True while the mic is open, so there is no closed mic to restore from the saved state (as
     * in the app's own updateMicState).
     */
    public boolean isMicDisabled() {
        return CoreManager.getMediaCore().isOpenMic();
    }

    public boolean isMicOpen() {
        return CoreManager.getMediaCore().isOpenMic();
    }

    public void openMic(boolean isNeedOpenPersonMic) {
        CoreManager.getMediaCore().openMic(isNeedOpenPersonMic);
    }

    public void closeMic(boolean isCloseMediaState) {
        CoreManager.getMediaCore().closeMic(isCloseMediaState);
    }
}
