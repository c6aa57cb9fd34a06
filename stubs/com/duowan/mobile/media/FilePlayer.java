// Stand-in for the maker's media SDK (com.duowan.mobile.media): plays a recorded voice file through the
// native media library (not in the app); declared native as in the SDK.
package com.duowan.mobile.media;

public class FilePlayer {

    private final long mContext;

    public FilePlayer(long context) {
        mContext = context;
    }

    public native void startPlayback(String fileName);

    public native void stopPlayback();

    /** callback is the app's com.norletix.video.IChannelSessionCallback; the native side calls it back. */
    public native void setChannelSessionCallback(Object callback);
}
