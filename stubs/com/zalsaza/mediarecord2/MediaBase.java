// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord2): base of the record module's
// ffmpeg jobs. media_process runs a command line in the SDK's native ffmpeg, which is not in this
// build: it answers "-1" (failed), so the jobs send their error messages. Results go to the
// caller's handler as messages whose data carries "event_name", "result" and, on errors,
// "error_code" and "error_info".
package com.zalsaza.mediarecord2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalsaza.common.WorkerThread;
import com.zalsaza.mrlog.MRLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaBase {
    public static final int MSG_RESULT = 1;
    public static final int MSG_PROGRESS = 2;

    protected Handler mHandler;
    protected WorkerThread mediaHandlerThread;

    public MediaBase(Handler handler) {
        mHandler = handler;
    }

    public void release() {
        if (mediaHandlerThread != null) {
            mediaHandlerThread.quit();
            mediaHandlerThread = null;
        }
        mHandler = null;
    }

    /** Runs the ffmpeg command for job id; "0" on success. */
    protected String media_process(int id, String command) {
        MRLog.error(this, "media_process id=" + id + ": the native ffmpeg library is not available");
        return "-1";
    }

    protected MediaInfo getMediaInfo(String path) {
        MediaProbe probe = new MediaProbe(mHandler);
        MediaInfo info = probe.getMediaInfo(path);
        probe.release();
        return info;
    }

    /** Seconds of video in the file, 0 when it cannot be read. */
    protected double getVideoDuration(String path) {
        MediaInfo info = getMediaInfo(path);
        return info == null ? 0 : info.video_duration;
    }

    /** The file name ffmpeg writes for frame number: "%5d" in the pattern becomes 00012. */
    protected String get_frame_filename(String pattern, int number) {
        Matcher m = Pattern.compile("%(\\d*)d").matcher(pattern);
        if (!m.find()) {
            return pattern;
        }
        String width = m.group(1);
        String formatted = width.isEmpty() ? String.valueOf(number) : String.format("%0" + width + "d", number);
        return pattern.substring(0, m.start()) + formatted + pattern.substring(m.end());
    }

    /** ok as it is; when false, the error is sent for the event first. */
    protected boolean checkParams(boolean ok, int errorCode, String eventName, String info) {
        if (!ok) {
            sendMyHandlerErrorMessage(errorCode, eventName, info);
        }
        return ok;
    }

    protected void sendMyHandlerSucccessMessage(String eventName) {
        Bundle data = new Bundle();
        data.putString("event_name", eventName);
        data.putBoolean("result", true);
        send(MSG_RESULT, data);
    }

    protected void sendMyHandlerErrorMessage(int errorCode, String eventName) {
        sendMyHandlerErrorMessage(errorCode, eventName, "");
    }

    protected void sendMyHandlerErrorMessage(int errorCode, String eventName, String info) {
        MRLog.error(this, eventName + " failed, code=" + errorCode + " " + info);
        Bundle data = new Bundle();
        data.putString("event_name", eventName);
        data.putBoolean("result", false);
        data.putInt("error_code", errorCode);
        data.putString("error_info", info);
        send(MSG_RESULT, data);
    }

    /** A progress or frame event for the caller. */
    protected void sendUserMessage(Bundle data) {
        send(MSG_PROGRESS, data);
    }

    private void send(int what, Bundle data) {
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /** An event of the running native job ("event_type" in the data); subclasses turn it into progress. */
    protected void MediahandleMessage(Bundle data) {
    }
}
