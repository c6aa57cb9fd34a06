// Stand-in for the maker's media SDK (com.duowan.mobile.media): records a voice message through the
// native media library's speech codec, a device part: that library counts as loaded
// (com.duowan.mobile.a_2), but there is no codec here, so it refuses to open and records nothing.
package com.duowan.mobile.media;

public class SpeechMsgRecorder {

    /** Receiver of the recorder's progress. */
    public interface SpeechMsgRecorderNotify {
    }

    private final String mFileName;
    private final long mCodec;
    private final long mMinMs;
    private final long mMaxMs;

    public SpeechMsgRecorder(String fileName, long codec, long minMs, long maxMs) {
        mFileName = fileName;
        mCodec = codec;
        mMinMs = minMs;
        mMaxMs = maxMs;
    }

    public boolean Open() {
        return false;
    }

    public void SetRecorderNotify(SpeechMsgRecorderNotify notify) {
    }

    public void Start() {
    }

    public void Stop() {
    }

    public void Destroy() {
    }
}
