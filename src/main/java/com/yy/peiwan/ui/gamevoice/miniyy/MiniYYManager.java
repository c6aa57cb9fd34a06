package com.yy.peiwan.ui.gamevoice.miniyy;

import android.content.Context;

import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.cache.CacheStore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.miniyy.IMiniYYClient;

/**
 * The voice ball of the main process: shown while a game runs (IMiniYYCore's enter/exit game),
 * as the floating setting (VoiceBallFloatingSettingActivity) allows.
 */
public class MiniYYManager {
    private static final String TAG = "MiniYYManager";
    public static final String FLOATING_SETTING_KEY = "floating_setting_key";

    private static final MiniYYManager INSTANCE = new MiniYYManager();

    private MiniYYBallManager ballManager;
    private boolean enabled = true;

    public static MiniYYManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ballManager = new MiniYYBallManager(context);
        CoreManager.addClient(this);
    }

    public String getFloatingSetting() {
        return CacheStore.getInstance().getString(FLOATING_SETTING_KEY);
    }

    public void setFloatingSetting(String value) {
        CacheStore.getInstance().putString(FLOATING_SETTING_KEY, value);
        if (isAlwaysHide(value)) {
            exitGame();
        }
    }

    private boolean isAlwaysHide(String value) {
        return "floating_setting_always_hide".equals(value) || "floating_setting_always_hide_new".equals(value);
    }

    @CoreEvent(coreClientClass = IMiniYYClient.class)
    public void enterGame() {
        Logger2.info(TAG, "enterGame enabled " + enabled + " setting " + getFloatingSetting());
        if (enabled && ballManager != null && !isAlwaysHide(getFloatingSetting())) {
            ballManager.showBall();
        }
    }

    @CoreEvent(coreClientClass = IMiniYYClient.class)
    public void exitGame() {
        if (ballManager != null) {
            ballManager.hideBall();
        }
    }

    /**
     * userCancel: the user shut the ball himself.
     */
    @CoreEvent(coreClientClass = IMiniYYClient.class)
    public void setEnable(boolean enable, boolean userCancel) {
        Logger2.info(TAG, "setEnable " + enable + " userCancel " + userCancel);
        enabled = enable;
        if (!enable) {
            exitGame();
        }
    }

    /**
     * Home pressed over the ball's window: it closes.
     */
    public void onHomeKeyPressed() {
        if (ballManager != null) {
            ballManager.dismiss();
        }
    }
}
