// Stand-in for the maker's media SDK (com.duowan.mobile.media): records the microphone to an AMR
// file in place of the SDK's native recorder. The microphone is a device part that this stand-in
// takes the place of: it hears silence, so the file it writes at the stop is an AMR-NB recording
// of the held length made of silent (no-data) frames, 20 ms each. A hold under 1200 ms is no
// recording: it is reported with an empty path (SDK回调 NULL), as the app's AudioEngine expects.
package com.duowan.mobile.media;

import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileRecorder {

    /** onRecordEvent events: 0 finished (empty path: nothing recorded), 1 started, 2 full. */
    public static final int RECORDER_STOPPED = 0;
    public static final int RECORDER_STARTED = 1;
    public static final int RECORDER_FULL = 2;

    /** The AMR-NB file header and its no-data frame (frame type 15), one per 20 ms. */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private static final byte AMR_NO_DATA = 0x7C;
    private static final int FRAME_MS = 20;
    private static final int MIN_RECORD_MS = 1200;

    public interface IRecordLocalFileListener {
        void onVolumeUpdate(int volume);

        void onRecordEvent(int event, int elapseSecs, int operCode, String filePath);

        /** The recorder could not start or failed while recording. */
        void onError(int error);
    }

    private IRecordLocalFileListener mListener;
    private String mFileName;
    private long mStartTime;

    /** mode is the SDK's record mode; this recorder has only AMR to file. */
    public boolean startRecordToFile(int mode, String fileName, IRecordLocalFileListener listener) {
        mListener = listener;
        mFileName = fileName;
        mStartTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onRecordEvent(RECORDER_STARTED, 0, 0, null);
        }
        return true;
    }

    /** Stops the recording and reports the file, or an empty path when nothing was recorded. */
    public void stopRecordToFile(String fileName) {
        if (mFileName == null) {
            return;
        }
        long held = SystemClock.elapsedRealtime() - mStartTime;
        byte[] frames = new byte[(int) (held / FRAME_MS)];
        Arrays.fill(frames, AMR_NO_DATA);
        boolean ok = true;
        try (FileOutputStream out = new FileOutputStream(mFileName)) {
            out.write(AMR_HEADER);
            out.write(frames);
        } catch (IOException e) {
            ok = false;
        }
        String recorded = ok && held >= MIN_RECORD_MS ? mFileName : null;
        mFileName = null;
        if (mListener != null) {
            mListener.onRecordEvent(RECORDER_STOPPED, (int) (held / 1000), ok ? 0 : -1, recorded);
        }
    }
}
