/*
 * Contract for a media player: data source, surface, playback control, position and size queries,
 * volume and rate, and listener registration. Errors, info, completion, preparation, seek
 * completion, buffering and video size each get a callback type, while StateListener groups the
 * state, start, stop, error and rect callbacks. State codes are plain ints shared by the constants
 * below.
 */
package com.zalsaza.svplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface SvPlayer {
    /**
     * 701 and 702 are the values android.media.MediaPlayer uses for buffering start and end.
     */
    public static final int INFO_BUFFERING_END = 702;
    public static final int INFO_BUFFERING_START = 701;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 6;
    /**
     * STATE_IDLE and STATE_PREPARING share 1, and STATE_PLAYING and STATE_STARTED share 3, so
     * these pairs cannot be told apart by value.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_RELEASED = 8;
    public static final int STATE_SEEKING = 7;
    public static final int STATE_STARTED = 3;
    public static final int STATE_STOPPED = 4;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(SvPlayer svPlayer, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(SvPlayer svPlayer);
    }

    public interface OnErrorListener {
        boolean onError(SvPlayer svPlayer, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(SvPlayer svPlayer, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(SvPlayer svPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(SvPlayer svPlayer);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(SvPlayer svPlayer, int width, int height);
    }

    /**
     * Implementations may keep only one listener; NoOpSvPlayer replaces any earlier one.
     */
    void addListener(StateListener stateListener);

    long getBufferedPosition();

    int getAudioSessionId();

    long getCurrentPosition();

    long getDuration();

    float getPlaybackRate();

    int getStreamType();

    int getVideoHeight();

    int getVideoWidth();

    boolean isPlaying();

    void pause();

    void prepareAsync();

    void release();

    void releaseSurface(Surface surface);

    void removeListener(StateListener stateListener);

    void reset();

    void seekTo(long position);

    /**
     * Returns whether the path was taken; NoOpSvPlayer always returns false.
     */
    boolean setDataSource(String path);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnInfoListener(OnInfoListener onInfoListener);

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    void setPlaybackRate(float rate);

    void setSubtitlePath(String path);

    void setSurface(Surface surface);

    void setSurfaceSize(Surface surface, int width, int height);

    void setVolume(float leftVolume, float rightVolume);

    void start();

    void stop();

    /**
     * One object for several callbacks; onStateChanged carries one of the STATE_ constants above.
     */
    public interface StateListener {
        boolean onError(SvPlayer svPlayer, int what, int extra);

        void onRectChanged(SvPlayer svPlayer, int i, int i2, int i3, int i4);

        void onStarted(SvPlayer svPlayer);

        void onStateChanged(SvPlayer svPlayer, int state);

        void onStopped(SvPlayer svPlayer);
    }
}
