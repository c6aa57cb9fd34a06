/*
 * Records voice messages to a file, uploads them and plays voice messages back, reporting each
 * step to IAudioClient observers through NotificationCenter. startRecord hands a recorder listener
 * to BaseChannel through a main-looper dispatcher. stopRecord stamps the send flag and end time,
 * and the recorder's final event then deletes, cancels, or moves and uploads the file. playVoice
 * posts internalPlayVoice, which plays a cached file, downloads it first, or tries the source
 * path. mLastAudioInfo tracks the current recording and mPlayingVoiceInfo the current playback,
 * and both flows share one dispatcher that holds at most one pending task.
 */
package com.yy.core.im.core;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duowan.mobile.media.FileRecorder;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotifyListener;
import com.yy.common.richtext.media.MediaTextParser;
import com.yy.core.media.UrlGenerator;
import com.yy.core.media.channel.BaseChannel;

import java.io.File;
import java.io.IOException;

public enum  AudioEngine
{
    INSTANCE;

    private final String TAG = "AudioEngine";

    /**
     * the play voice info, null when not playing voice
     */
    private PlayingVoice mPlayingVoiceInfo;
    /**
     * <p>
     * the voice info just start recording currently
     * </p>
     * always valid if in recording state, otherwise invalid and can be overwrite anytime
     */
    private VoiceMsgInfo mLastAudioInfo;

    /**
     * Observers are fetched with NotificationCenter.INSTANCE.getObserver(IAudioClient.class). Each
     * callback gets the same object the engine keeps changing.
     */
    public static interface IAudioClient extends NotifyListener
    {
        /**
         * on record of voice finish , and notify handle the file
         */
        void onRecordFinish(VoiceMsgInfo voiceMsgInfo);

        /**
         * on upload voice file success
         */
        void onUploadSuccess(VoiceMsgInfo voiceMsgInfo);

        /**
         * on upload voice file failed
         */
        void onUploadFailed(VoiceMsgInfo voiceMsgInfo);

        void onRecordCancel(VoiceMsgInfo voiceMsgInfo);

        void onRecordStart(VoiceMsgInfo voiceMsgInfo);

        void onRecordTimeShort(VoiceMsgInfo voiceMsgInfo);

        void onPlayedAudio(PlayingVoice audioInfo);

        void onPlayVoiceError(PlayingVoice playingVoice);

        void onPlayVoiceStop(PlayingVoice audioInfo);

        void onRecordFail(VoiceMsgInfo voiceMsgInfo);
    }

    /**
     * A null message is ignored and no callback fires. Otherwise it becomes mLastAudioInfo, with
     * startTime taken in milliseconds from elapsedRealtime. isTimeEnough compares this with the
     * endTime that stopRecord sets. onRealStart runs after onRecordStart, when RECORDER_STARTED
     * arrives, and must not be null.
     */
    public void startRecord(VoiceMsgInfo voiceMsgInfo, Runnable onRealStart)
    {
        if (voiceMsgInfo != null)
        {
            mLastAudioInfo = voiceMsgInfo;
            mLastAudioInfo.startTime = SystemClock.elapsedRealtime();
            if (mChannelManager == null)
            {
                mChannelManager = new MainThreadDispatcher(Looper.getMainLooper());
            }
            // Captured so that every recorder event acts on this message, even if mLastAudioInfo
            // is replaced or cleared in the meantime.
            final VoiceMsgInfo voiceMsg = voiceMsgInfo;

            com.duowan.mobile.media.FileRecorder.IRecordLocalFileListener channelListener = new com.duowan.mobile.media.FileRecorder.IRecordLocalFileListener()
            {
                @Override
                public void onVolumeUpdate(int arg0)
                {
                    // Volume levels go to IMediaClient observers, not to IAudioClient.
                    NotificationCenter.INSTANCE.getObserver(IMediaClient.class).onVolumeUpdate(arg0);
                }

                @Override
                public void onRecordEvent(int event , int timeUsedInSec , int errorCode , String filePath)
                {
                    if (event == FileRecorder.RECORDER_STARTED)
                    {
                        //first , notify record already start ,
                        NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onRecordStart(voiceMsg);
                        onRealStart.run();
                        Logger.debug(TAG , "onRecordEvent event == FileRecorder.RECORDER_STARTED");
                    }
                    else if (event == FileRecorder.RECORDER_FULL)
                    {
                        // A full recorder is only logged; no callback fires.
                        Logger.debug(TAG , "onRecordEvent event == FileRecorder.RECORDER_FULL");

                    }
                    // can be finish or cancelled
                    else if (event == 0)
                    {
                        if (TextUtils.isEmpty(filePath))
                        {
                            //cancelled
                            setDeleteState(voiceMsg);
                            // onRecordCancel fires here only for recordings of at least 1200 ms,
                            // because shorter ones already got onRecordTimeShort from stopRecord.
                            if (isTimeEnough(voiceMsg))
                            {
                                NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onRecordCancel(voiceMsg);
                            }
                        }
                        else if (!voiceMsg.toSend)
                        {
                            Logger.info(TAG, "user cancel send voice");
                            setDeleteState(voiceMsg);
                            NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onRecordCancel(voiceMsg);
                        }
                        else if (!isTimeEnough(voiceMsg))
                        {
                            // too short, already reported by stopRecord through onRecordTimeShort
                            setDeleteState(voiceMsg);
                        }
                        else
                        {
                            // else send voice file
                            moveFileToUploadPath(voiceMsg);
                            // moveFileToUploadPath must run first, because it rewrites the
                            // filePath that the upload reads. The upload result arrives later
                            // through onUploadSuccess or onUploadFailed.
                            uploadVoiceAudio(voiceMsg);
                            NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onRecordFinish(voiceMsg);
                            // Only this branch clears mLastAudioInfo. The other branches leave it
                            // in place until the next startRecord overwrites it.
                            mLastAudioInfo = null;
                        }

                    }

                }
                @Override
                public void onError(int errorCode)
                {
                    Logger.error(TAG, "startRecordToFile onError, error = " + errorCode + ", voice msg = " + voiceMsg);
                    // mLastAudioInfo is left set here as well.
                    setDeleteState(voiceMsg);
                    NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onRecordFail(voiceMsg);

                }
            };

            // The start is posted through the shared one-task dispatcher. If any stop method or
            // another post runs before the looper does, the start is dropped and recording never
            // begins.
            mChannelManager.post(new Runnable()
            {
                @Override
                public void run() {
                    Logger.error(TAG, "start" + voiceMsg.filePath);
                    BaseChannel.getInstance().startRecordToFile(voiceMsg.filePath, channelListener);
                }
            });
        }
    }

    /**
     * Uploads again only when isValidToSendAudio accepts the parsed source; otherwise it only logs
     * and no observer is told. The upload itself reads filePath, not the parsed source.
     */
    public void reSendAudioMsg(VoiceMsgInfo voiceMsgInfo)
    {
        if (isValidToSendAudio(voiceMsgInfo))
        {
            uploadVoiceAudio(voiceMsgInfo);
        }
        else
        {
            Logger.error(TAG, "is not valid audio or has no url");
        }
    }

    /**
     * Marks a discarded message with fixed codes; notifyFail sets the same sendType. Only
     * voiceMsgInfo is null-checked, so msg must be set.
     */
    private void setDeleteState(VoiceMsgInfo voiceMsgInfo)
    {
        if (voiceMsgInfo != null)
        {
            voiceMsgInfo.msg.sendType = 32;
            voiceMsgInfo.msg.msgStatus = 49;
        }
    }


    /**
     * If renameTo fails, filePath still names the new path, which then does not exist, so
     * uploadVoiceAudio reports onUploadFailed.
     */
    private void moveFileToUploadPath(VoiceMsgInfo voiceMsgInfo)
    {
        if (voiceMsgInfo != null)
        {
            File file = new File(voiceMsgInfo.filePath);
            // The length is read before the rename, so the generated name uses the recorded file's
            // size.
            File uploadFile = new File(genUploadVoiceFileName(file.length() , voiceMsgInfo.filePath));
            file.renameTo(uploadFile);
            file.deleteOnExit();
            voiceMsgInfo.filePath = uploadFile.getAbsolutePath();
            voiceMsgInfo.fileName = uploadFile.getName();
        }
    }


    /**
     * Builds the upload directory, File.separator, the name from UrlGenerator.genFileName, then
     * ".aud".
     */
    private String genUploadVoiceFileName(long fileLength , String oldFilePath)
    {
        return com.yy.common.richtext.media.MediaDirManager.getInstance().getVoiceUploadDir().getAbsolutePath()
                .concat(File.separator)
                .concat(UrlGenerator.genFileName(fileLength , oldFilePath))
                .concat(".aud");
    }


    /**
     * Lets a later playback of this URL find a local cached file without downloading; a copy
     * failure is only logged. It reads filePath, so it must run before filePath becomes the URL.
     */
    private void copyToPlayPath(String voiceUrl , VoiceMsgInfo voiceMsgInfo)
    {
        File srcFile = new File(voiceMsgInfo.filePath);
        File playFile = new File(MediaTextParser.VoiceInfo.cachePathFor(voiceUrl));
        try
        {
            com.yy.common.util.FileUtil.copyFile(srcFile, playFile);
        }
        catch (IOException e)
        {
            Logger.error(TAG , "uploadVoiceAudio copy file error, e = " + e);
        }
    }

    /**
     * Returns false for null. An endTime of 2200 minus a startTime of 1000 gives 1200 ms, which is
     * enough; 1199 ms is too short.
     */
    private boolean isTimeEnough(VoiceMsgInfo voiceMsgInfo)
    {
        return voiceMsgInfo != null && (voiceMsgInfo.endTime - voiceMsgInfo.startTime) >= 1200L;
    }

    /**
     * With no recording it only logs. toSend and endTime are set first because the final recorder
     * event reads them. A short recording is reported whatever isSend is, and prepare() runs only
     * for a sent recording that is long enough. cancel drops any start still queued.
     */
    public void stopRecord(boolean isSend)
    {
        if (mLastAudioInfo == null)
        {
            Logger.error(TAG, "stopRecord last recording info is NULL");
        }
        else
        {
            mLastAudioInfo.toSend = isSend;
            mLastAudioInfo.endTime = SystemClock.elapsedRealtime();

            if (!isTimeEnough(mLastAudioInfo))
            {
                setDeleteState(mLastAudioInfo);
                NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onRecordTimeShort(mLastAudioInfo);
            }
            else if (isSend)
            {
                mLastAudioInfo.prepare();
            }

            BaseChannel.getInstance().stopToFile(mLastAudioInfo.recordId);
            if (mChannelManager != null)
            {
                mChannelManager.cancel();
            }
        }
    }

    /**
     * Leaves mPlayingVoiceInfo set, so isPlayingVoice stays true until stopPlayVoice or
     * notifyPlayVoiceError clears it.
     */
    public void completePlayVoice() {
        Logger.debug(TAG , "completePlayVoice");
        if (mPlayingVoiceInfo != null) {
            Logger.debug(TAG , "completePlayVoice current voice");
            NotificationCenter.INSTANCE.getObserver(AudioEngine.IAudioClient.class).onPlayVoiceStop(mPlayingVoiceInfo);
        }
        if (mChannelManager != null) {
            mChannelManager.cancel();
        }
    }


    /**
     * Invalid messages are ignored silently. A second call before the looper runs the first
     * replaces it, so only the latest request plays.
     */
    public void playVoice(VoiceMsgInfo voiceMsgInfo) {
        if (isValidAudio(voiceMsgInfo)) {
            if (mChannelManager == null)
            {
                mChannelManager = new MainThreadDispatcher(Looper.getMainLooper());
            }
            final VoiceMsgInfo voiceMsg = voiceMsgInfo;
            mChannelManager.post(new Runnable() {
                @Override
                public void run() {
                    internalPlayVoice(voiceMsg);
                }
            });
        }
    }

    private boolean isValidAudio(VoiceMsgInfo voiceMsgInfo) {
        return voiceMsgInfo != null && voiceMsgInfo.msg != null && MediaTextParser.isVoiceMsg(voiceMsgInfo.msg.msgText);
    }
    private boolean isValidToSendAudio(VoiceMsgInfo voiceMsgInfo) {
        return isValidAudio(voiceMsgInfo)
                && (com.yy.common.util.FileUtil.exists(MediaTextParser.parseVoiceInfo(voiceMsgInfo.msg.msgText).source) || MediaTextParser.isNetUrl(MediaTextParser.parseVoiceInfo(voiceMsgInfo.msg.msgText).source));
    }

    /**
     * Stops any current voice first. It then sets readType on the msg object, which is shared with
     * the caller, and reports onPlayedAudio before knowing the file can play. A cache path without
     * a file leads to a download; with no cache path the source is tried, and failure there
     * reports an error.
     */
    private void internalPlayVoice(VoiceMsgInfo voiceMsgInfo) {
        if (mPlayingVoiceInfo != null) {
            stopPlayVoice();
        }
        // switch to playing state
        mPlayingVoiceInfo = new PlayingVoice();
        mPlayingVoiceInfo.extra = voiceMsgInfo.extra;
        mPlayingVoiceInfo.msg = voiceMsgInfo.msg;
        mPlayingVoiceInfo.msg.readType = 18;
        NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onPlayedAudio(mPlayingVoiceInfo);

        final MediaTextParser.VoiceInfo info = MediaTextParser.parseVoiceInfo(voiceMsgInfo.msg.msgText);
        final String filePath = info.getCachePath();

        if (filePath != null) {
            final File file = new File(filePath);
            if (file.exists()) {
                // play voice from local file path
                playVoiceSafely(file.getAbsolutePath());
            }
            else {
                downloadVoiceMsg(voiceMsgInfo, new com.yy.common.net.listener.SuccessListener<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // check download file path already changed to other file
                        if (mPlayingVoiceInfo != null && filePath.equals(MediaTextParser.parseVoiceInfo(mPlayingVoiceInfo.msg.msgText).getCachePath())) {
                            playVoiceSafely(file.getAbsolutePath());
                        } else {
                            Logger.warn(TAG, "download complete but another voice is playing now");
                        }
                    }
                }, new com.yy.common.net.listener.ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        Logger.error(TAG, "download voice error, e = " + e);
                        if (mPlayingVoiceInfo != null && filePath.equals(MediaTextParser.parseVoiceInfo(mPlayingVoiceInfo.msg.msgText).getCachePath())) {
                            notifyPlayVoiceError();
                        }
                    }
                });
            }
        }
        else if (playVoiceSafely(info.source)) {
            // playing from the source path
        }
        else {
            Logger.error(TAG, "play voice error with local file");
            notifyPlayVoiceError();
        }
    }

    /**
     * Downloads to the cache path only when needsDownload() is true and the source is a network
     * URL. In every other case neither listener is called, so the caller hears nothing.
     */
    private void downloadVoiceMsg(VoiceMsgInfo voiceMsgInfo, final com.yy.common.net.listener.SuccessListener<String> successListener, final com.yy.common.net.listener.ErrorListener errorListener) {
        if (voiceMsgInfo == null) {
            Logger.warn(TAG, "downloadVoiceMsg msg is empty");
        }
        // only download when file path is not exists
        else if (voiceMsgInfo.needsDownload()) {
            MediaTextParser.VoiceInfo info = MediaTextParser.parseVoiceInfo(voiceMsgInfo.msg.msgText);
            if (MediaTextParser.isNetUrl(info.source)) {
                com.yy.common.net.Downloader.getInstance().download(info.source, info.getCachePath(), successListener, errorListener, null);
            }
            else {
                Logger.error(TAG, "info is local voice, info = %s", voiceMsgInfo);
            }
        }
    }

    /**
     * Returns true only for a non-empty path to an existing file larger than zero bytes, after
     * handing it to BaseChannel.play. True means playback was requested, not that it succeeded.
     */
    private boolean playVoiceSafely(final String playFilePath) {
        boolean result = false;
        if (TextUtils.isEmpty(playFilePath)) {
            Logger.error(TAG, "playVoiceSafely file path is NULL");
        } else if (!com.yy.common.util.FileUtil.exists(playFilePath)) {
            Logger.error(TAG, "playVoiceSafely file not exsist");
        } else if (new File(playFilePath).length() <= 0) {
            Logger.error(TAG, "playVoiceSafely file size inva");
        } else {
            BaseChannel.getInstance().play(playFilePath);
            result = true;
        }

        return result;
    }

    /**
     * Clearing the state makes later stale download callbacks fail their null check.
     */
    public void notifyPlayVoiceError() {
        if (mPlayingVoiceInfo != null) {
            NotificationCenter.INSTANCE.getObserver(AudioEngine.IAudioClient.class).onPlayVoiceError(mPlayingVoiceInfo);
            mPlayingVoiceInfo = null;
        }
    }

    /**
     * Stops the channel only while a voice is current, always drops the queued dispatcher task,
     * then clears the state. No onPlayVoiceStop is sent.
     */
    public void stopPlayVoice() {
        if (isPlayingVoice()) {
            BaseChannel.getInstance().stopPlay();
        }

        if (mChannelManager != null) {
            mChannelManager.cancel();
        }

        mPlayingVoiceInfo = null;
    }

    public boolean isPlayingVoice() {
        return mPlayingVoiceInfo != null;
    }




    /**
     * A null message or msg does nothing. prepare() runs before observers are told.
     */
    private void notifyFail(VoiceMsgInfo voiceMsgInfo) {
        if (voiceMsgInfo != null && voiceMsgInfo.msg != null) {
            voiceMsgInfo.msg.sendType = 32;
            voiceMsgInfo.prepare();
            NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onUploadFailed(voiceMsgInfo);
        }
    }

    /**
     * An empty URL counts as a failure. The copy must come before filePath is replaced by the URL.
     */
    private void notifySuccess(String voiceUrl, VoiceMsgInfo voiceMsgInfo) {
        if (voiceMsgInfo != null) {
            if (TextUtils.isEmpty(voiceUrl)) {
                notifyFail(voiceMsgInfo);
            }
            else {
                // copy upload file to the playing file path
                copyToPlayPath(voiceUrl, voiceMsgInfo);

                voiceMsgInfo.filePath = voiceUrl;
                voiceMsgInfo.prepare();
                NotificationCenter.INSTANCE.getObserver(IAudioClient.class).onUploadSuccess(voiceMsgInfo);
            }
        }
    }

    /**
     * Dereferences voiceMsgInfo at once, so it must not be null. Only a non-empty, existing file
     * of non-zero length is uploaded; anything else fails immediately through notifyFail.
     */
    private void uploadVoiceAudio(final VoiceMsgInfo voiceMsgInfo) {
        voiceMsgInfo.prepare();
        if (!TextUtils.isEmpty(voiceMsgInfo.filePath) && new File(voiceMsgInfo.filePath).exists() && new File(voiceMsgInfo.filePath).length() != 0) {
            new VoiceUploadTask(voiceMsgInfo.filePath, UrlGenerator.MediaType.AUDIO, new com.yy.common.net.listener.SuccessListener<String>() {
                @Override
                public void onSuccess(String url) {
                    Logger.info(TAG, "uploadVoiceAudio response = " + url);

                    notifySuccess(url, voiceMsgInfo);
                }
            }, new com.yy.common.net.listener.ErrorListener() {
                @Override
                public void onError(Exception arg0) {
                    notifyFail(voiceMsgInfo);
                }
            }, null).execute();
        } else {
            notifyFail(voiceMsgInfo);
        }
    }

    /**
     * Posts one task at a time to the looper, dropping any task still pending.
     */
    private static class MainThreadDispatcher {
        private com.yy.common.util.LooperHandler handler;
        /**
         * One task object is reused: removeCallbacks matches it, so any queued post is removed
         * before the runnable is swapped and posted again.
         */
        private PendingTask pendingTask = new PendingTask();

        private static class PendingTask implements Runnable {
            private Runnable runnable;

            void setRunnable(Runnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                } else {
                    Logger.warn("AudioEngine", "MainTask empty");
                }
            }
        }

        public MainThreadDispatcher(Looper looper) {
            handler = new com.yy.common.util.LooperHandler(looper);
        }

        /**
         * The order is remove, set, post. post(A) followed by post(B) before the looper runs
         * leaves only B, which runs once; a task already running is unaffected.
         */
        public void post(Runnable runnable) {
            removePending();

            pendingTask.setRunnable(runnable);
            handler.post(pendingTask);
        }

        private void removePending() {
            handler.removeCallbacks(pendingTask);
        }

        /**
         * Only drops the queued task; it stops neither the recorder nor the player.
         */
        public void cancel() {
            removePending();
        }
    }
    /**
     * Created lazily on the main looper by startRecord or playVoice and shared by both, so a post
     * from one drops the other's pending task. It is null until then, hence the null checks.
     */
    private MainThreadDispatcher mChannelManager;
}
