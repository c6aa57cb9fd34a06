package com.yy.peiwan.ui.gamevoice.miniyy;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.yy.mobile.util.log.Logger2;

/**
 * Puts the voice ball over other apps (a game) and takes it away.
 */
public class MiniYYBallManager {
    private static final String TAG = "MiniYYBallManager";

    private final Context context;
    private MiniYYVoiceBall ball;

    public MiniYYBallManager(Context context) {
        this.context = context;
    }

    public void showBall() {
        try {
            if (ball == null) {
                ball = new MiniYYVoiceBall(context);
            }
            ball.refreshStatus();
            ball.show(createLayoutParams());
        } catch (Exception e) {
            // no overlay permission: the ball stays away
            Logger2.warn(TAG, "show ball failed: " + e);
        }
    }

    public void hideBall() {
        if (ball != null && ball.isShowing()) {
            ball.hide();
        }
    }

    /**
     * Closes what the ball shows over the game (a tap outside, back, home).
     */
    public void dismiss() {
        hideBall();
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
