/*
 * Coordinates recording, uploading and playing of IM voice messages through a single enum
 * instance. Before a recording or playback starts, ChannelPausedManager leaves any joined game
 * voice channel and runs the media task after a delay of 1000. It rejoins that channel the same
 * delay after stopRecord, completePlayVoice or stopPlayVoice. A recording flows from startRecord
 * through stopRecord, which stamps the end time and the send choice, into the recorder's end
 * event. That event cancels the take, drops a short one, or renames and uploads the file, and each
 * outcome is reported to IAudioClient listeners by method name.
 */
package com.garvato.core.im;

import android.os.SystemClock;
import android.text.TextUtils;

import com.duowan.mobile.media.FileRecorder;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.richtext.media.MediaDirs;
import com.yy.mobile.richtext.media.MediaUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.uploadMedia.media.UrlGenerator;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.io.IOException;

/**
 * 相关的问题：
 * 1.AudioPlayer相关录制、播放和上传操作，需要避免异常和延迟。
 * 2.频道的暂停和回复。
 * 3.UI的刷新。
 */
public enum AudioEngine implements ICoreClient {

    INSTANCE;
    private final String TAG = "AudioEngine";
    /**
     * nullable 最后一次录音信息，只是记录在内存中
     **/
    private AudioMessage mLastAudioInfo;
    /**
     * 频道处理
     **/
    private ChannelPausedManager mChannelManager;


    /**
     * Set by internalPlayVoice for the voice being played; isPlayingVoice tests it, and
     * stopPlayVoice and notifyPlayVoiceError clear it.
     */
    private PlayingVoiceInfo mPlayingVoiceInfo;

    /**
     * Does nothing for a null message. yourRecordTask must not be null, because it runs when the
     * recorder reports its start event. The recording itself begins only once pausedChannelByTask
     * releases it.
     */
    public void startRecord(final AudioMessage audioMsg, final Runnable yourRecordTask) {
        if (audioMsg != null) {
            mLastAudioInfo = audioMsg;                          // 记录recoder的数据
            mLastAudioInfo.startTime = SystemClock.elapsedRealtime();
            if (mChannelManager == null) {
                mChannelManager = new ChannelPausedManager();
            }
            final FileRecorder.IRecordLocalFileListener listener = new FileRecorder.IRecordLocalFileListener() {
                @Override
                public void onVolumeUpdate(int volume) {
                    CoreManager.notifyClients(IMediaClient.class, "onVolumeUpdate", volume);
                }

                @Override
                public void onRecordEvent(int event, int oper_code, int elapse_ts, String file_path) {
                    // Event 1 reports the start and event 2 a full recorder, which is only logged.
                    // Event 0 carries the file path and settles the outcome.
                    if (event == 1) { // 录音开始
                        CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_RECORD_START, audioMsg);

                        yourRecordTask.run();
                        Logger2.debug(TAG, "onRecordEvent event == FileRecorder.RECORDER_STARTED");
                    } else if (event == 2) { // 录音已满
                        Logger2.debug(TAG, "onRecordEvent event == FileRecorder.RECORDER_FULL");
                    } else if (event == 0) {
                        // An empty path discards the message. isTimeEnough reads the endTime
                        // stamped by stopRecord, and a short take was already reported there as
                        // ON_RECORD_TIME_SHORT, so a cancel is sent only for long takes.
                        if(TextUtils.isEmpty(file_path)) { //SDK回调 NULL
                            setDeleteState(audioMsg);
                            if (isTimeEnough(audioMsg)) {
                                CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_RECORD_CANCEL, audioMsg);
                            }
                        } else {
                            if (!audioMsg.shouldSend) {
                                Logger2.e(TAG,"user cancel send voice");
                                setDeleteState(audioMsg);
                                CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_RECORD_CANCEL, audioMsg);
                            } else if (!isTimeEnough(audioMsg)) {
                                Logger2.i(TAG, "record time too short, not send voice");
                            } else {
                                // The rename must come first, since uploadVoiceAudio reads the
                                // filePath it rewrites. Clearing mLastAudioInfo afterwards makes a
                                // later stopRecord only log.
                                moveFileToUploadPath(audioMsg);
                                uploadVoiceAudio(audioMsg);
                                CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_RECORD_FINISH, audioMsg);

                                mLastAudioInfo = null;
                            }
                        }
                    }
                }

                @Override
                public void onError(int error) {
                    Logger2.i(TAG, "startRecordToFile onError, error = " + error + ", voice msg = " + audioMsg);
                    setDeleteState(audioMsg);
                    CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_RECORD_FAILED, audioMsg);
                }
            };


            // With no channel joined, the start runs at once on this thread. Otherwise the channel
            // is left first and the start waits for the delayed main-thread task.
            mChannelManager.pausedChannelByTask(new Runnable() {
                @Override
                public void run() {
                    Logger2.i(TAG, "start" + audioMsg.filePath);
                    CoreManager.getMediaCore().startRecord(audioMsg.filePath, listener);
                }
            });

        }
    }


    /**
     * Uploads again only when msgText is a voice message whose file exists locally or which is a
     * remote url; anything else is just logged.
     */
    public void reSendAudioMsg(AudioMessage message) {
        if (isValidToSendAudio(message)) {
            uploadVoiceAudio(message);
        } else {
            Logger2.i(TAG, "is not valid audio or has no url");
        }
    }

    /**
     * Writes the status codes used for discarded recordings. The message must have a non-null
     * msgInfo, because only the message itself is null-checked.
     */
    private void setDeleteState(final AudioMessage message) {
        if (message != null) {
            message.msgInfo.sendType = 32;
            message.msgInfo.msgStatus = 49;
        }
    }

    /**
     * Renames the recording into the voice directory under a name built from its length and path.
     * It then points filePath and fileName at the new file so the upload uses it.
     */
    private void moveFileToUploadPath(AudioMessage message) {
        if (message != null) {
            final File oldFile = new File(message.filePath);
            final File newFile = new File(genUploadVoiceFileName(oldFile.length(), message.filePath));
            oldFile.renameTo(newFile);
            oldFile.deleteOnExit();

            message.filePath = newFile.getAbsolutePath();
            message.fileName = newFile.getName();
        }
    }

    /**
     * Builds a path of the form voice directory, separator, the name from
     * UrlGenerator.createMd5FileName, then ".aud".
     */
    private String genUploadVoiceFileName(final long size, final String path) {
        return MediaDirs.getInstance().getVoiceDir()
                .getAbsolutePath()
                .concat(File.separator)
                .concat(UrlGenerator.createMd5FileName(size, path))
                .concat(".aud");
    }

    /**
     * Keeps a copy of the uploaded local file at the play path that MediaUtils.MediaUrl.toPlayPath
     * derives from the returned url. A failed copy is only logged and does not fail the upload.
     */
    private void copyToPlayPath(final String url, final AudioMessage message) {
        File playFile = new File(MediaUtils.MediaUrl.toPlayPath(url));
        File uploadFile = new File(message.filePath);
        try {
            FileUtils.copy(uploadFile, playFile);
        } catch (IOException e) {
            Logger2.i(TAG, "uploadVoiceAudio copy file error, e = " + e);
        }
    }


    /**
     * A take needs at least 1200 ms between startTime and endTime. Started at 5000 and stopped at
     * 6100, it gives 1100 and fails; stopped at 6300, it gives 1300 and passes. A null message
     * fails.
     */
    private boolean isTimeEnough(AudioMessage message) {
        return message != null &&
                message.endTime - message.startTime >= 1200L;
    }

    /**
     * Before any startRecord, or after a sent recording has cleared mLastAudioInfo, this only
     * logs. Otherwise it stamps shouldSend and endTime for the recorder's end event and reports a
     * short take at once. It then stops the recorder and asks for the channel to be rejoined.
     */
    public void stopRecord(boolean shouldSend) {
        if (mLastAudioInfo == null) {
            Logger2.i(TAG, "stopRecord last recording info is NULL");
        } else {
            mLastAudioInfo.shouldSend = shouldSend;
            mLastAudioInfo.endTime = SystemClock.elapsedRealtime();
            if (!isTimeEnough(mLastAudioInfo)) {
                setDeleteState(mLastAudioInfo);
                CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_RECORD_TIME_SHORT, mLastAudioInfo);
            } else {
                if (shouldSend) {
                    mLastAudioInfo.applyImMsgTimeText();
                }
            }
            CoreManager.getMediaCore().stopRecord(mLastAudioInfo.fileDir);
            // 恢复频道
            if (mChannelManager != null) {
                mChannelManager.recoveryChannel();
            }
        }
    }

    public void completePlayVoice() {
        Logger2.debug(TAG, "completePlayVoice");
        if (mPlayingVoiceInfo != null) {
            Logger2.debug(TAG, "completePlayVoice current voice");
            CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_PLAY_AUDIO_STOP, mPlayingVoiceInfo);
        }
        if (mChannelManager != null) {
            mChannelManager.recoveryChannel();
        }
    }

    /**
     * Invalid messages are ignored without any notice. Valid ones play once the channel has been
     * left, or at once if no channel is joined.
     */
    public void playVoice(final AudioMessage audioMessage) {
        if (isValidAudio(audioMessage)) {
            if (mChannelManager == null) {
                mChannelManager = new ChannelPausedManager();
            }
            mChannelManager.pausedChannelByTask(new Runnable() {
                @Override
                public void run() {
                    internalPlayVoice(audioMessage);
                }
            });
        }
    }


    private boolean isValidAudio(final AudioMessage message) {
        return message != null && message.msgInfo != null && MediaUtils.isVoiceMsg(message.msgInfo.msgText);
    }

    /**
     * Accepts a voice message whose parsed fileUrl exists on disk or whose msgText is a remote
     * url.
     */
    private boolean isValidToSendAudio(final AudioMessage message) {
        return isValidAudio(message) &&
                (FileUtils.exists(MediaUtils.parse(message.msgInfo.msgText).fileUrl)
                        || MediaUtils.isRemoteUrl(message.msgInfo.msgText));
    }


    /**
     * Stops any voice already playing, records the new one and notifies ON_PLAYED_AUDIO before the
     * file is known to be playable.
     */
    private void internalPlayVoice(final AudioMessage message) {
        if (mPlayingVoiceInfo != null) {
            stopPlayVoice();
        }
        mPlayingVoiceInfo = new PlayingVoiceInfo();
        mPlayingVoiceInfo.buddyId = message.assistId;
        mPlayingVoiceInfo.info = message.msgInfo;
        // This writes to the message's own msgInfo, so the caller's object sees the changed
        // readType too.
        mPlayingVoiceInfo.info.readType = 18;
        CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_PLAYED_AUDIO, mPlayingVoiceInfo);

        final MediaUtils.MediaUrl urlInfo = MediaUtils.parse(message.msgInfo.msgText);
        final String path = urlInfo.getLocalPath();
        // A local path whose file exists plays directly, and a local path without a file is
        // downloaded there first. With no local path, fileUrl itself is played, with an error
        // notice if that fails.
        if (path != null) {
            final File voiceFile = new File(path);
            if (voiceFile.exists()) {
                playVoiceSafely(voiceFile.getAbsolutePath());
            } else {
                downloadVoiceMsg(message, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Compares msgInfo by identity, so a download that finishes after another
                        // voice was chosen does not interrupt that voice.
                        if (mPlayingVoiceInfo != null && mPlayingVoiceInfo.info == message.msgInfo) {
                            playVoiceSafely(voiceFile.getAbsolutePath());
                        } else {
                            Logger2.warn(TAG, "download complete but another voice is playing now");
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(final RequestError error) {
                        Logger2.i(TAG, "playVoice download failed , error = " + error);
                        notifyPlayVoiceError();
                    }
                });
            }
        } else if (!playVoiceSafely(urlInfo.fileUrl)) {
            Logger2.i(TAG, "play voice error with local file");
            notifyPlayVoiceError();
        }
    }

    /**
     * Starts a download, and so later calls one of the listeners, only for an IM voice message
     * whose parsed fileUrl is remote. In every other case no listener runs.
     */
    private void downloadVoiceMsg(AudioMessage message, ResponseListener<String> responseListener, ErrorListener errorListener) {
        if (message == null) {
            Logger2.warn(TAG, "downloadVoiceMsg msg is empty");
        } else if (message.isImVoiceMessage()) {
            final MediaUtils.MediaUrl urlInfo = MediaUtils.parse(message.msgInfo.msgText);
            if (MediaUtils.isRemoteUrl(urlInfo.fileUrl)) {
                HttpClient.getInstance().download(urlInfo.fileUrl, urlInfo.getLocalPath(),
                        responseListener, errorListener, new ProgressListener() {
                            @Override
                            public void onProgress(ProgressInfo progressInfo) {
                                Logger2.debug(TAG, "download audio progressInfo=%s", progressInfo);
                            }
                        }, true);
            } else {
                Logger2.i(TAG, "info is local voice, info = %s", message);
            }
        }
    }

    /**
     * Returns true once playImVoice has been called for a non-empty, existing file longer than
     * zero bytes. True means the call was made, not that audio played.
     */
    private boolean playVoiceSafely(String filePath) {
        boolean succeed = false;
        if (TextUtils.isEmpty(filePath)) {
            Logger2.i(TAG, "playVoiceSafely file path is NULL");
        } else if (!FileUtils.exists(filePath)) {
            Logger2.i(TAG, "playVoiceSafely file not exsist");
        } else {
            final File file = new File(filePath);
            if (file.length() <= 0) {
                Logger2.i(TAG, "playVoiceSafely file size inva");
            } else {
                CoreManager.getMediaCore().playImVoice(filePath);
                succeed = true;
            }
        }
        return succeed;
    }


    /**
     * Sends the error only while a voice is current and then clears it, so a repeated error is
     * reported once.
     */
    public void notifyPlayVoiceError() {
        if (mPlayingVoiceInfo != null) {
            CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_PLAY_AUDIO_ERROR, mPlayingVoiceInfo);
            mPlayingVoiceInfo = null;
        }
    }


    /**
     * The player is stopped only if a voice is current, but a channel rejoin is requested every
     * time.
     */
    public void stopPlayVoice() {
        if (isPlayingVoice()) {
            CoreManager.getMediaCore().stopImVoice();
        }
        if (mChannelManager != null) {
            mChannelManager.recoveryChannel();
        }
        mPlayingVoiceInfo = null;
    }

    public boolean isPlayingVoice() {
        return mPlayingVoiceInfo != null;
    }


    /**
     * Needs a non-null msgInfo. It sets the same sendType 32 as setDeleteState but leaves
     * msgStatus unchanged.
     */
    private void notifyFail(final AudioMessage message) {
        if (message != null && message.msgInfo != null) {
            message.msgInfo.sendType = 32; // 上传失败，设置状态
            message.applyImMsgTimeText();
            CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_UPLOAD_FAILED, message);
        }

    }

    private void notifySuccess(final String url, final AudioMessage message) {
        if (message != null) {     // 上传成功，返回url
            // An empty url from the upload counts as a failure.
            if(TextUtils.isEmpty(url)){
                notifyFail(message);
            }else{
                // Must run before filePath is replaced, since copyToPlayPath reads it as the local
                // source; afterwards filePath holds the url.
                copyToPlayPath(url, message);
                message.filePath = url;
                message.applyImMsgTimeText();        // 规范时间,更新文字描述
                CoreManager.notifyClients(IAudioClient.class, IAudioClient.ON_UPLOAD_SUC, message); //回调
            }
        }

    }

    private void uploadVoiceAudio(final AudioMessage info) {
        info.applyImMsgTimeText();
        // info must be non-null, since it is used above before any check. An empty path, a missing
        // file or a zero-length file fails without sending a request.
        if (TextUtils.isEmpty(info.filePath) ||
                !new File(info.filePath).exists() ||
                new File(info.filePath).length() == 0) {
            notifyFail(info);
        } else {
            new ImAudioAndImageUpload(info.filePath, UrlGenerator.MediaType.AUDIO,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger2.e(TAG, "uploadVoiceAudio response = " + response);
                            notifySuccess(response, info);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            notifyFail(info);
                        }
                    },
                    new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                            Logger2.verbose(TAG, "internalUploadAndSendImageMsg info = " + progressInfo);
                        }
                    }
            ).imSend();
        }

    }


    /**
     * Remembers the top and sub sid of the channel it left so it can rejoin that channel later.
     * mainTask and recoveryTask are single reusable runnables, so removeCallbacks can cancel
     * whichever start or rejoin is pending.
     */
    private static class ChannelPausedManager {

        private MainTask mainTask;
        private Runnable recoveryTask;
        private long lastTopSid;
        private long lastSubSid;

        public ChannelPausedManager() {
            mainTask = new MainTask();
        }


        /**
         * Cancels any start still waiting, so only the newest task runs. In a channel, it saves
         * the sids, leaves, and posts the task with a delay of 1000. Without a channel, it cancels
         * a pending rejoin and runs the task now. For example, a rejoin is posted as a recording
         * stops, then a voice is played before that rejoin fires: the rejoin is cancelled,
         * playback starts at once, and the saved sid waits for the next recoveryChannel.
         */
        public void pausedChannelByTask(final Runnable runnable) {
            removeMediaTask();
            boolean hasSession = CoreManager.getGameVoiceCore().getChannelState() != ChannelState.No_Channel;
            if (hasSession) {
                lastTopSid = CoreManager.getGameVoiceCore().getCurrentChannelInfo().topSid;
                lastSubSid = CoreManager.getGameVoiceCore().getCurrentChannelInfo().subSid;
                CoreManager.getGameVoiceCore().leaveChannel();
                mainTask.setTask(runnable);
                CoreManager.getCore(IHandlerCore.class).performInMainThread(mainTask, 1000);
            } else {
                if (recoveryTask != null) {
                    CoreManager.getCore(IHandlerCore.class).removeCallbacks(recoveryTask);
                }
                runnable.run();
            }
        }

        /**
         * remove audio task when leave channel
         */
        private void removeMediaTask() {
            CoreManager.getCore(IHandlerCore.class).removeCallbacks(mainTask);
        }


        public void recoveryChannel() {
            // Also cancels a start that has not run yet, so stopping within the delay means that
            // task never runs.
            removeMediaTask();
            boolean isLeaveChannel = CoreManager.getGameVoiceCore().getChannelState() == ChannelState.No_Channel;
            // Out of a channel, any earlier rejoin is removed before a new one is posted, so only
            // one waits. Nothing is posted when no sid was saved.
            if (isLeaveChannel) {
                if (lastTopSid != 0) {
                    if (recoveryTask != null) {
                        CoreManager.getCore(IHandlerCore.class).removeCallbacks(recoveryTask);
                    }
                    CoreManager.getCore(IHandlerCore.class).performInMainThread(getRecoveryTask(), 1000);
                }
            } else {

                // When a channel is joined the task is still posted, but it rejoins only if a
                // saved top sid is non-zero.
                CoreManager.getCore(IHandlerCore.class).performInMainThread(getRecoveryTask(), 1000);
            }

        }

        /**
         * Created once so the same instance can be removed from the handler. Running it joins the
         * saved channel and zeroes both sids, so one pause leads to at most one rejoin.
         */
        private Runnable getRecoveryTask() {
            if (recoveryTask == null) {
                recoveryTask = new Runnable() {
                    @Override
                    public void run() {
                        if (lastTopSid != 0) {
                            CoreManager.getGameVoiceCore().joinChannel(lastTopSid, lastSubSid);
                            Logger2.debug("rejoinChannel", "AudioEngine");
                            lastTopSid = 0;
                            lastSubSid = 0;
                        }
                    }
                };
            }
            return recoveryTask;
        }


        /**
         * One instance for the manager's lifetime, so removeCallbacks(mainTask) cancels any
         * pending start; setTask swaps the work it will run.
         */
        private static class MainTask implements Runnable {
            private Runnable runnable;

            MainTask() {}

            void setTask(final Runnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                } else {
                    Logger2.warn(AudioEngine.class.getSimpleName(), "MainTask empty");
                }
            }
        }
    }


    /**
     * Each string constant equals the name of a method below and is what notifyClients uses to
     * pick the callback, so renaming one side means changing both.
     */
    public interface IAudioClient extends ICoreClient {

        String ON_RECORD_START = "onRecordStart";
        String ON_RECORD_FINISH = "onRecordFinish";
        String ON_RECORD_CANCEL = "onRecordCancel";
        String ON_RECORD_FAILED = "onRecordFail";
        String ON_RECORD_TIME_SHORT = "onRecordTimeShort";

        String ON_PLAYED_AUDIO = "onPlayedAudio";
        String ON_PLAY_AUDIO_STOP = "onPlayVoiceStop";
        String ON_PLAY_AUDIO_ERROR = "onPlayVoiceError";

        String ON_UPLOAD_SUC = "onUploadSuccess";
        String ON_UPLOAD_FAILED = "onUploadFailed";

        void onRecordStart(final AudioMessage message);

        void onRecordFinish(final AudioMessage message);

        void onRecordFail(final AudioMessage message);

        void onRecordCancel(final AudioMessage message);

        void onRecordTimeShort(final AudioMessage message);

        void onPlayedAudio(final PlayingVoiceInfo info);

        void onPlayVoiceStop(final PlayingVoiceInfo info);

        void onPlayVoiceError(final PlayingVoiceInfo info);

        void onUploadSuccess(final AudioMessage message);

        void onUploadFailed(final AudioMessage message);
    }

}
