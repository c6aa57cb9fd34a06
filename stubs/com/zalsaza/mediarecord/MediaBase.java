// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord): base of the jobs that run an
// ffmpeg command line. The SDK runs it in its native ffmpeg library, which is not in this build,
// so a command does not run: executeCmd answers false and the listener hears the error.
package com.zalsaza.mediarecord;

import com.zalsaza.api.facade.MediaListener;
import com.zalsaza.utils.YYLog;

public class MediaBase {
    private static final String TAG = "MediaBase";

    private int excuteCmdId;
    private int progressId;
    private int totalFrame;
    protected MediaListener mMediaListener;

    public void setExcuteCmdId(int id) {
        excuteCmdId = id;
    }

    public void setProgressId(int id) {
        progressId = id;
    }

    public void setTotalFrame(int totalFrame) {
        this.totalFrame = totalFrame;
    }

    public void setMediaListener(MediaListener listener) {
        mMediaListener = listener;
    }

    /** Stops the command that is running; none can run here, so nothing is left to stop. */
    public void cancel() {
        YYLog.info(TAG, "cancel id=" + excuteCmdId);
    }

    /** Drops the listener; the job is not used again. */
    public void release() {
        mMediaListener = null;
    }

    /** Runs the ffmpeg command; true when it completed. */
    public boolean executeCmd(String cmd) {
        YYLog.error(TAG, "executeCmd id=" + excuteCmdId + ": the native ffmpeg library is not available");
        if (mMediaListener != null) {
            mMediaListener.onError("ffmpeg is not available");
        }
        return false;
    }
}
