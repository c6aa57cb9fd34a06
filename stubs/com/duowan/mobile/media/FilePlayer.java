// Stand-in for the maker's media SDK (com.duowan.mobile.media): plays a recorded voice file through the
// native media library, a device part: that library counts as loaded (com.duowan.mobile.a_2), but
// there is no speaker here, so nothing is played and no end of play is called back.
package com.duowan.mobile.media;

public class FilePlayer {

    private final long mContext;

    public FilePlayer(long context) {
        mContext = context;
    }

    public void startPlayback(String fileName) {
    }

    public void stopPlayback() {
    }

    /** callback is the app's com.norletix.video.IChannelSessionCallback; the native side calls it back. */
    public void setChannelSessionCallback(Object callback) {
    }
}
