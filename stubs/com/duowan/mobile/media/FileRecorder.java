// Stand-in for the maker's media SDK (com.duowan.mobile.media): records the microphone to an AMR
// file with android.media.MediaRecorder in place of the SDK's native recorder.
package com.duowan.mobile.media;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class FileRecorder {

    /** onRecordEvent events: 0 finished (empty path: nothing recorded), 1 started, 2 full. */
    public static final int RECORDER_STOPPED = 0;
    public static final int RECORDER_STARTED = 1;
    public static final int RECORDER_FULL = 2;

    public interface IRecordLocalFileListener {
        void onVolumeUpdate(int volume);

        void onRecordEvent(int event, int elapseSecs, int operCode, String filePath);

        /** The recorder could not start or failed while recording. */
        void onError(int error);
    }

    private MediaRecorder mRecorder;
    private IRecordLocalFileListener mListener;
    private String mFileName;
    private long mStartTime;

    /** mode is the SDK's record mode; this recorder has only AMR to file. */
    public boolean startRecordToFile(int mode, String fileName, IRecordLocalFileListener listener) {
        mListener = listener;
        mFileName = fileName;
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(fileName);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            if (listener != null) {
                listener.onError(-1);
            }
            return false;
        }
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onRecordEvent(RECORDER_STARTED, 0, 0, null);
        }
        return true;
    }

    /** Stops the recording and reports the file, or an empty path when nothing was recorded. */
    public void stopRecordToFile(String fileName) {
        if (mRecorder == null) {
            return;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        int secs = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        if (mListener != null) {
            mListener.onRecordEvent(RECORDER_STOPPED, secs, ok ? 0 : -1,
                    ok && new File(mFileName).exists() ? mFileName : null);
        }
    }
}
