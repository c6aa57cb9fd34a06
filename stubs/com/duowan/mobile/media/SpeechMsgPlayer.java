// Stand-in for the maker's media SDK (com.duowan.mobile.media): plays a voice message through the native
// media library's speech codec (not in the app); declared native as in the SDK.
package com.duowan.mobile.media;

public class SpeechMsgPlayer {

    /** Receiver of the player's progress. */
    public interface SpeechMsgPlayerNotify {
    }

    private final String mFileName;

    public SpeechMsgPlayer(String fileName) {
        mFileName = fileName;
    }

    public native boolean Open();

    public native void SetPlayerNotify(SpeechMsgPlayerNotify notify);

    public native void Start();

    public native void Stop();

    public native void Destroy();

    /** Length of the file in milliseconds. */
    public native long GetFileTime();
}
