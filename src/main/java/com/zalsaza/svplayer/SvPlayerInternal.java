/*
 * Java side of a native player: the native methods drive setup, data source, prepare, play, pause,
 * seek and stop, while the handle methods are empty. The native layer reads and writes
 * nativeContext, which starts at 0.
 */
package com.zalsaza.svplayer;

import com.zalsaza.player.annotations.AccessedByNative;

public class SvPlayerInternal {
    @AccessedByNative
    private long nativeContext = 0;

    public static native void native_classSetup();

    private native void native_pause();

    private native void native_prepare();

    private native void native_seekto();

    /**
     * The media source is passed as a byte array, not as a string.
     */
    private native void native_setMediaSource(byte[] bArr);

    private native void native_setup();

    private native void native_start();

    private native void native_stop();

    private void handleStart() {
    }

    private void handleStop() {
    }

    private void handlePrepare() {
    }

    private void handleError() {
    }
}
