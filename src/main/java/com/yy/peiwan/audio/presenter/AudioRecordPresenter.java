/*
 * Runs a voice clip editor for an attached view. setPaths loads an existing clip, startRecord and
 * stopRecord make a new one, togglePlay plays the clip on screen, and save either uploads it or
 * announces the saved one again. recordPath holds the clip on screen and recordingPath holds the
 * file being written; a finished take moves from one to the other only if it lasts at least
 * MIN_SECONDS. A one-second ticker on the view's handler shows the elapsed time and ends recording
 * at MAX_SECONDS, while release stops playback and deletes an unfinished recording file.
 */
package com.yy.peiwan.audio.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.yy.common.http.HttpManager;
import com.yy.common.http.SuccessSubscriber;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.CollectionUtils;
import com.yy.core.consts.ServerUrls;
import com.yy.core.profile.IProfileClient;
import com.yy.peiwan.baseui.mvp.BasePresenter;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 语音介绍录制的Presenter：按住录音(最长60秒，不足3秒作废)、回放、重录，保存时上传录音
 * (ServerUrls.performUploadUrl)并以IProfileClient.onUploadAudioRecord告知资料页。
 */
public class AudioRecordPresenter extends BasePresenter<AudioRecordView> {

    private static final String TAG = "AudioRecordPresenter";
    private static final int MIN_SECONDS = 3;
    private static final int MAX_SECONDS = 60;
    private static final String RECORD_DIR = "record";

    /** The saved record (path and its uploaded url) given by the page that opened this. */
    private String savedPath;
    /**
     * When this is empty or null, the saved clip has no upload to reuse, so save uploads it again.
     */
    private String savedUrl;

    /** The record on screen: the saved one or a new one. */
    private String recordPath;
    /**
     * Whole seconds of recordPath's clip, or 0 when there is none.
     */
    private int recordSeconds;

    private MediaRecorder recorder;
    /**
     * Set only between a successful startRecord and the following stopRecord or release.
     */
    private String recordingPath;
    /**
     * Wall-clock start time, read by both the ticker and stopRecord to count seconds.
     */
    private long recordStart;
    private MediaPlayer player;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The ticker can still fire after release without a view; it then ends without posting
            // itself again.
            if (recorder == null || getView() == null) {
                return;
            }
            // Counts whole seconds, truncated: 2999 ms counts as 2.
            int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
            getView().setRecordLength(formatLength(seconds));
            if (seconds >= MAX_SECONDS) {
                // At the limit the record ends as if the finger had been lifted.
                getView().resetVoiceButton();
                stopRecord();
            } else {
                getHandler().postDelayed(this, 1000);
            }
        }
    };

    public void setPaths(String path, String url) {
        savedPath = path;
        savedUrl = url;
        // When the file is missing, the clip on screen stays as it was, though the saved path and
        // url are still stored.
        if (!CollectionUtils.isEmpty(path) && new File(path).exists()) {
            recordPath = path;
            // The duration is probed from the file, so an unreadable file shows as 00:00.
            recordSeconds = readSeconds(path);
            if (getView() != null) {
                getView().setRecordLength(formatLength(recordSeconds));
                getView().showRecordResult(true);
            }
        }
    }

    private Handler getHandler() {
        // This dereferences the view, so it only works while a view is attached.
        return getView().getViewHandler();
    }

    private Context getContext() {
        AudioRecordView view = getView();
        // Only a Fragment view yields a Context; with any other view, startRecord does nothing.
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }

    public void startRecord() {
        Context context = getContext();
        // A second press while recording is ignored, so at most one recorder exists at a time.
        if (context == null || recorder != null) {
            return;
        }
        stopPlay();
        File base = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable.
        File dir = new File(base != null ? base : context.getFilesDir(), RECORD_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "cannot create " + dir);
            return;
        }
        // Timestamped names keep a new take from overwriting the clip on screen, which stays in
        // use if the take is discarded.
        recordingPath = new File(dir, "voice_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(recordingPath);
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            Logger.error(TAG, "start record failed", e, new Object[0]);
            // On failure the partial file is removed and the view goes back to its idle button
            // with no result shown; the previous recordPath is kept.
            mr.release();
            new File(recordingPath).delete();
            recordingPath = null;
            if (getView() != null) {
                getView().resetVoiceButton();
                getView().showRecordResult(false);
            }
            return;
        }
        recorder = mr;
        recordStart = System.currentTimeMillis();
        // recorder is set before posting, so the first tick, one second in, sees a recording in
        // progress.
        getHandler().postDelayed(ticker, 1000);
    }

    public void stopRecord() {
        MediaRecorder mr = recorder;
        if (mr == null) {
            return;
        }
        // Cleared first so that a later tick or a second call cannot stop the same recorder twice.
        recorder = null;
        getHandler().removeCallbacks(ticker);
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        boolean ok = true;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded
            ok = false;
        }
        mr.release();
        // Takes shorter than MIN_SECONDS are discarded: 2 s of audio deletes the file and shows
        // the old clip's length again, or 00:00 if there is none.
        if (!ok || seconds < MIN_SECONDS) {
            new File(recordingPath).delete();
            recordingPath = null;
            if (getView() != null) {
                getView().setRecordLength(formatLength(recordPath != null ? recordSeconds : 0));
                getView().showRecordResult(false);
            }
            return;
        }
        recordPath = recordingPath;
        recordingPath = null;
        // The ticker stops at 60 s, but the time read here can be a second later, so it is capped:
        // 61 becomes 60.
        recordSeconds = Math.min(seconds, MAX_SECONDS);
        if (getView() != null) {
            getView().setRecordLength(formatLength(recordSeconds));
            getView().showRecordResult(true);
        }
    }

    public void togglePlay() {
        if (player != null) {
            stopPlay();
            return;
        }
        if (recordPath == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(recordPath);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    stopPlay();
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Logger.error(TAG, "play " + recordPath + " failed", e, new Object[0]);
            mp.release();
            return;
        }
        player = mp;
        if (getView() != null) {
            getView().showPlayState(true);
        }
    }

    private void stopPlay() {
        MediaPlayer mp = player;
        // Cleared before release so that togglePlay and the completion callback both see playback
        // as stopped.
        player = null;
        if (mp != null) {
            mp.release();
            if (getView() != null) {
                getView().showPlayState(false);
            }
        }
    }

    /**
     * Drops the new record; the saved one stays on the server until another is saved.
     */
    public void reRecord() {
        stopPlay();
        // The saved file is kept because it is the clip the profile already has; only an unsaved
        // take is deleted. The view is not updated here.
        if (recordPath != null && !recordPath.equals(savedPath)) {
            new File(recordPath).delete();
        }
        recordPath = null;
        recordSeconds = 0;
    }

    /**
     * Uploads the record on screen; the saved one is only announced again.
     */
    public void save() {
        stopPlay();
        if (recordPath == null) {
            finishSave(false);
            return;
        }
        // An unchanged saved clip with a known url is announced again without uploading.
        if (recordPath.equals(savedPath) && !CollectionUtils.isEmpty(savedUrl)) {
            NotificationCenter.INSTANCE.getObserver(IProfileClient.class).onUploadAudioRecord(savedUrl, savedPath, recordSeconds);
            finishSave(true);
            return;
        }
        // Copied into finals so the callback reports the clip as it was when save started, even if
        // the user records again meanwhile.
        final String path = recordPath;
        final int seconds = recordSeconds;
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("audio/aac"), file));
        HttpManager.getInstance().uploadMultipartNoRetry(ServerUrls.performUploadUrl,
                new HashMap<String, RequestBody>(), part, new SuccessSubscriber<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        String url = null;
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                // The answer must be a JSON object with a url field; a non-2xx
                                // status, a missing body, unparsable text or an empty url all
                                // count as failure.
                                url = new JSONObject(response.body().string()).optString("url", null);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "upload answer not read", e, new Object[0]);
                        }
                        if (CollectionUtils.isEmpty(url)) {
                            finishSave(false);
                            return;
                        }
                        // Remembering the upload lets a later save of the same clip skip
                        // uploading.
                        savedPath = path;
                        savedUrl = url;
                        NotificationCenter.INSTANCE.getObserver(IProfileClient.class).onUploadAudioRecord(url, path, seconds);
                        finishSave(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "upload " + path + " failed: " + e);
                        finishSave(false);
                    }
                });
    }

    private void finishSave(boolean success) {
        if (getView() != null) {
            getView().onSaveFinished(success);
        }
    }

    public void release() {
        stopPlay();
        MediaRecorder mr = recorder;
        recorder = null;
        if (mr != null) {
            // getHandler needs the view; without it, the next tick finds recorder null and stops
            // by itself.
            if (getView() != null) {
                getHandler().removeCallbacks(ticker);
            }
            try {
                // As in stopRecord, stop throws when nothing was captured; the file is deleted
                // either way because an unfinished take is never kept.
                mr.stop();
            } catch (RuntimeException e) {
                Logger.info(TAG, "release while recording nothing");
            }
            mr.release();
            if (recordingPath != null) {
                new File(recordingPath).delete();
                recordingPath = null;
            }
        }
    }

    private static int readSeconds(String path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            // getDuration gives milliseconds, truncated here to whole seconds; any failure reads
            // as 0.
            return mp.getDuration() / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            mp.release();
        }
    }

    private static String formatLength(int seconds) {
        // Shows minutes and seconds with two digits each: 75 gives 01:15.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
