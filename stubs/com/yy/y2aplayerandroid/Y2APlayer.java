// Stand-in for the YY y2a animation player (com.yy.y2aplayerandroid): a view that plays .y2a
// animations. Decoding them needs the player's native library, which is not in this build, so a
// load never completes (onLoaded is not called) and nothing plays.
package com.yy.y2aplayerandroid;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.File;

public class Y2APlayer extends View {
    private static final String TAG = "Y2APlayer";

    public interface PlayListener {
        void onLoaded(int nAniNum);

        void onTouchArea(int nTouchAreaId);

        void onPlayFinished();

        void onPlayStopped();
    }

    private PlayListener listener;
    private String loadedPath;
    private boolean playing;

    public Y2APlayer(Context context) {
        super(context);
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /** Loads the animation file; only a decoded animation reports onLoaded. */
    public void load(String path) {
        loadedPath = null;
        if (path == null || !new File(path).isFile()) {
            Log.w(TAG, "load: no file " + path);
            return;
        }
        Log.w(TAG, "load " + path + ": y2a decoding is not available");
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays the loaded animation; without one nothing starts. */
    public void play(float start, float end, int loops) {
        if (loadedPath == null) {
            return;
        }
        playing = true;
    }

    public void stop() {
        if (playing) {
            playing = false;
            if (listener != null) {
                listener.onPlayStopped();
            }
        }
    }

    public void release() {
        stop();
        loadedPath = null;
        listener = null;
    }
}
