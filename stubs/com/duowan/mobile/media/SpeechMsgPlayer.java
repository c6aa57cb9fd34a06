// Stand-in for the maker's media SDK (com.duowan.mobile.media): plays a voice message through the native
// media library's speech codec, a device part: that library counts as loaded
// (com.duowan.mobile.a_2), but there is no codec here, so it refuses to open and plays nothing.
package com.duowan.mobile.media;

public class SpeechMsgPlayer {

    /** Receiver of the player's progress. */
    public interface SpeechMsgPlayerNotify {
    }

    private final String mFileName;

    public SpeechMsgPlayer(String fileName) {
        mFileName = fileName;
    }

    public boolean Open() {
        return false;
    }

    public void SetPlayerNotify(SpeechMsgPlayerNotify notify) {
    }

    public void Start() {
    }

    public void Stop() {
    }

    public void Destroy() {
    }

    /** Length of the file in milliseconds. */
    public long GetFileTime() {
        return 0;
    }
}
