/*
 * Plays one reward animation file in a Y2APlayer that this layout creates, adds and keeps hidden
 * until playReward is called. playReward gets the file path from ResourceLoader and loads it. The
 * listener starts playback once loading finishes, and after one pass it stops the player and hides
 * it again. A call while the player is already playing only makes it visible and does not restart
 * it.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.util.ResourceLoader;
import com.yy.y2aplayerandroid.Y2APlayer;

/**
 * 奖励
 */

public class RewardBabyView extends RelativeLayout {
    private String[] resourceFiles = {"reward_avatar.y2a"};

    private Context context;
    private Y2APlayer player;

    public RewardBabyView(Context context) {
        super(context);
        initPlayer(context);
    }

    public RewardBabyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public RewardBabyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }

    private void initPlayer(Context ctx) {
        context = ctx;
        // The null check stops a second player from being created and added if initPlayer runs
        // again on the same view.
        if (player == null) {
            player = new Y2APlayer(context);
            player.setListener(playerListener);
            player.setVisibility(GONE);
            addView(player);
        }
    }

    public void playReward() {
        if (player != null) {
            if (player.isPlaying()) {
                player.setVisibility(VISIBLE);
                Logger.debug("lee_svga", "isPlaying");
            } else {
                // Only the first entry of resourceFiles is ever used. The path is resolved again
                // on every call, on the caller's thread.
                String path = ResourceLoader.getInstance().getResourcePath(context, resourceFiles[0]);
                player.load(path);
                player.setVisibility(VISIBLE);
            }

        }
    }

    private Y2APlayer.PlayListener playerListener = new Y2APlayer.PlayListener() {

        @Override
        public void onLoaded(int nAniNum) {
            // Playback is skipped when the player is already running, so an extra load callback
            // does not restart a pass that is in progress.
            if (player != null && !player.isPlaying()) {
                player.play(0.0f, 1.0f, 1);
            }
        }

        @Override
        public void onTouchArea(int nTouchAreaId) {

        }

        @Override
        public void onPlayFinished() {
            if (player != null) {
                player.stop();
                // The hide is posted through a main-thread handler so the visibility change runs on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        player.setVisibility(GONE);
                    }
                });
            }
        }

        @Override
        public void onPlayStopped() {

        }
    };

}
