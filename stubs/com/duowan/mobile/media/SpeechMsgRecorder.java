// Stand-in for the maker's media SDK (com.duowan.mobile.media): records a voice message through the
// native media library's speech codec (not in the app); declared native as in the SDK.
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

    public native boolean Open();

    public native void SetRecorderNotify(SpeechMsgRecorderNotify notify);

    public native void Start();

    public native void Stop();

    public native void Destroy();
}
