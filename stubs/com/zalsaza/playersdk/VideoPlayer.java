// Stand-in for the zalsaza player SDK (com.zalsaza.playersdk): a video player on the surface it is
// given, built on android.media.MediaPlayer (the SDK's own decoder core is native and not in this
// build). Events go to both listener kinds with the PlayerEvents codes.
package com.zalsaza.playersdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalsaza.playersdk.event.PlayerEvent;
import com.zalsaza.playersdk.event.PlayerEventListener;

public class VideoPlayer {
    private static final String TAG = "VideoPlayer";

    private final Context context;
    private final SurfaceView surface;
    private MediaPlayer mediaPlayer;
    private PlayerEvents.Listener listener;
    private PlayerEventListener eventListener;
    private int scaleMode;
    private int cacheMode;
    private String logDir;
    private String logName;
    private boolean playing;
    private boolean prepared;

    public VideoPlayer(Context context, Object options, SurfaceView surface) {
        this.context = context;
        this.surface = surface;
    }

    public void setListener(PlayerEvents.Listener listener) {
        this.listener = listener;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.eventListener = listener;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public void setCacheMode(int mode) {
        cacheMode = mode;
    }

    public void setLogFile(String dir, String name) {
        logDir = dir;
        logName = name;
    }

    public void setLogPath(String dir, String name) {
        setLogFile(dir, name);
    }

    public void play(String uri) {
        reset();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        try {
            mp.setDataSource(uri);
            SurfaceHolder holder = surface == null ? null : surface.getHolder();
            if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                mp.setDisplay(holder);
            }
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    prepared = true;
                    p.start();
                    playing = true;
                    post(PlayerEvents.MSG_PLAYING, 0);
                }
            });
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer p, int percent) {
                    post(PlayerEvents.MSG_BUFFERING, percent);
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    playing = false;
                    post(PlayerEvents.MSG_PLAY_END, 0);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    playing = false;
                    post(PlayerEvents.MSG_PLAY_ERROR, what);
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play " + uri + " failed", e);
            post(PlayerEvents.MSG_PLAY_ERROR, 0);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        MediaPlayer mp = mediaPlayer;
        return mp == null || !playing ? 0 : mp.getCurrentPosition();
    }

    public long getTime() {
        return getCurrentPosition();
    }

    public long getDuration() {
        MediaPlayer mp = mediaPlayer;
        return mp == null || !prepared ? 0 : mp.getDuration();
    }

    public void pause() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && playing) {
            mp.pause();
            playing = false;
            post(PlayerEvents.MSG_PAUSED, 0);
        }
    }

    /** Starts again after pause() or the end of the media; nothing before the media is prepared. */
    public void resume() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && prepared && !playing) {
            mp.start();
            playing = true;
            post(PlayerEvents.MSG_PLAYING, 0);
        }
    }

    public void seekTo(long position) {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && playing) {
            mp.seekTo((int) position);
        }
    }

    /** 0..100. */
    public void setVolume(int volume) {
        MediaPlayer mp = mediaPlayer;
        if (mp != null) {
            float v = Math.max(0, Math.min(100, volume)) / 100f;
            mp.setVolume(v, v);
        }
    }

    public void stop() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && playing) {
            mp.stop();
            playing = false;
            prepared = false;
            post(PlayerEvents.MSG_PLAY_STOPPED, 0);
        }
    }

    public void reset() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        playing = false;
        prepared = false;
        if (mp != null) {
            mp.release();
        }
    }

    public void release() {
        reset();
        listener = null;
        eventListener = null;
    }

    private void post(int what, int arg) {
        if (listener != null) {
            listener.onEvent(new PlayerEvents.Event(what, arg));
        }
        if (eventListener != null) {
            eventListener.onPlayerEvent(new PlayerEvent(what, arg, 0));
        }
    }
}
