/*
 * Implements SvPlayer with every playback, surface and listener-setting call doing nothing, and
 * each query answering 0, 0.0, or false. The only state it keeps is a single state listener held
 * through a weak reference, plus a state number set once in the constructor and a worker thread
 * field left null. It lets callers hold a player that never plays anything.
 */
package com.zalsaza.svplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class NoOpSvPlayer implements SvPlayer {
    /**
     * Static flag shared by all instances; markInitialized sets it under the class lock.
     */
    private static volatile boolean sInitialized = false;
    /**
     * The weak reference lets a registered listener be collected even while this player lives.
     */
    private WeakReference<SvPlayer.StateListener> listenerRef;
    /**
     * Starts at 1, the value of SvPlayer.STATE_IDLE, and no method changes it.
     */
    private int state;
    private Thread worker;

    @Override // com.zalsaza.svplayer.SvPlayer
    public void prepareAsync() {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void release() {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void releaseSurface(Surface surface) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void reset() {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setDisplay(SurfaceHolder surfaceHolder) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setLooping(boolean looping) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnBufferingUpdateListener(SvPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnCompletionListener(SvPlayer.OnCompletionListener onCompletionListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnErrorListener(SvPlayer.OnErrorListener onErrorListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnInfoListener(SvPlayer.OnInfoListener onInfoListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnPreparedListener(SvPlayer.OnPreparedListener onPreparedListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnSeekCompleteListener(SvPlayer.OnSeekCompleteListener onSeekCompleteListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setOnVideoSizeChangedListener(SvPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setPlaybackRate(float rate) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setSurfaceSize(Surface surface, int width, int height) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setVolume(float leftVolume, float rightVolume) {
    }

    static {
        markInitialized();
        sInitialized = false;
    }

    /**
     * Sets the flag only when it is still false; the lock makes the test and set one step.
     */
    private static void markInitialized() {
        synchronized (NoOpSvPlayer.class) {
            if (!sInitialized) {
                sInitialized = true;
            }
        }
    }

    /**
     * No worker thread is created; the field stays null.
     */
    public NoOpSvPlayer() {
        this.worker = null;
        this.state = 1;
        this.listenerRef = new WeakReference<>(null);
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void addListener(SvPlayer.StateListener stateListener) {
        this.listenerRef = new WeakReference<>(stateListener);
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void removeListener(SvPlayer.StateListener stateListener) {
        this.listenerRef = new WeakReference<>(null);
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public int getVideoWidth() {
        return 0;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void seekTo(long position) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void start() {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void pause() {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void stop() {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public long getCurrentPosition() {
        return 0L;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public long getDuration() {
        return 0L;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public long getBufferedPosition() {
        return 0L;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public int getVideoHeight() {
        return 0;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public float getPlaybackRate() {
        return 0.0f;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setSurface(Surface surface) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public boolean setDataSource(String path) {
        return false;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public boolean isPlaying() {
        return false;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public void setSubtitlePath(String path) {
    }

    /**
     * Not part of SvPlayer, so only callers holding this class can reach it.
     */
    public void setCachePath(String path) {
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public int getAudioSessionId() {
        return 0;
    }

    @Override // com.zalsaza.svplayer.SvPlayer
    public int getStreamType() {
        return 0;
    }
}
