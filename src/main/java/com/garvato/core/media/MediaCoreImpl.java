/*
 * Wraps the media engine obtained from IProtoMgr to open and close the channel microphone, play
 * and record voice files, and track who is talking in the current channel. Engine callbacks arrive
 * as numbered messages on mediaHandler and are turned into speaker-list, volume-list and statistic
 * updates, and these are pushed to IGameVoiceClient and MediaClient listeners. Speakers live in
 * three linked lists: a visible list capped at six, a stopped list that a repeating sweep expires
 * after a minute, and a saved list of speakers pushed out of a full visible list. A second
 * repeating task ages out per-user volume entries. Channel join and leave events, received through
 * onChannelChanged, start and stop these tasks and reset all state.
 */
package com.garvato.core.media;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;

import com.duowan.mobile.media.FileRecorder;
import com.norletix.video.MediaVideoMsg;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.MsgHandler;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.SafeDispatchHandler;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.AudioVolume;
import com.garvato.core.gamevoice.GameVoiceUtils;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.im.AudioEngine;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;
import com.bratevik.outlet.IMediaVideo;
import com.bratevik.outlet.IProtoMgr;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The two SafeDispatchHandler fields are bound to the looper of the thread that constructs this
 * core, while mediaHandler always runs on the main looper; the methods that add or remove speakers
 * are synchronized on this instance.
 */
@SuppressLint("UseSparseArrays")
public class MediaCoreImpl extends AbstractBaseCore implements IMediaCore{
    public static final String TAG = "MediaCore";
    /**
     * Cache key for the persisted channel voice switch; onJoinChannel reads it with a default of
     * true.
     */
    private static final String SWITCH_VOICE = "switch_voice";

    private IMediaVideo mediaVideo;
    /**
     * Runs mMicRunnable; destroy removes everything queued on it.
     */
    private SafeDispatchHandler safeMediaCoreDispatchHandler = new SafeDispatchHandler(Looper.myLooper());

    /**
     * Visible speaker list, capped at six by addStartQueneMicSpeaker. This same instance is sent
     * to clients and returned by getCurrentMicSpeakers, so later changes show up in what they
     * hold.
     */
    private LinkedList<MicSpeaker> mMicInSpeakerLinkedList;

    /**
     * Speakers whose voice has stopped; mMicRunnable expires each one once its last mute time is
     * at least 60 seconds old.
     */
    private LinkedList<MicSpeaker> mMicStopSpeakerLinkedList;

    /**
     * Speakers that were still talking when a full visible list pushed them out; one is moved back
     * whenever the visible list drops below six.
     */
    private LinkedList<MicSpeaker> mSaveRemoveInSpeakerLinkedList;
    /**
     * Maps a uid to its last reported speaking state (1 on start); entries are deleted on stop,
     * whatever the state value.
     */
    private LongSparseArray mChannelSpeakList;

    //是否开麦
    private boolean isMicOpen = false;

    /**
     * Set only by closeMic4Call and cleared by recoverMic4Call, so the mic is reopened after a
     * call only when that call closed it.
     */
    private boolean isRecoverMic = false;

    /**
     * Per-user volume entries. Because the list is copy-on-write, the loops below iterate a
     * snapshot and can remove entries inside the loop without an exception.
     */
    private CopyOnWriteArrayList<AudioVolume> mChannelAudioVolumeList;

    /**
     * Kept apart from safeMediaCoreDispatchHandler so stopping the volume refresh never cancels
     * the speaker sweep, and the reverse.
     */
    private SafeDispatchHandler audioVolumeHandler = new SafeDispatchHandler(Looper.myLooper());

    public MediaCoreImpl() {
        Logger2.info(TAG, "MediaCore init");
        mMicInSpeakerLinkedList = new LinkedList<>();
        mMicStopSpeakerLinkedList = new LinkedList<>();
        mSaveRemoveInSpeakerLinkedList = new LinkedList<>();
        mChannelSpeakList = new LongSparseArray();
        mChannelAudioVolumeList = new CopyOnWriteArrayList<>();
        mediaVideo = IProtoMgr.instance().getMedia();
        mediaVideo.addMsgHandler(mediaHandler);
        initMediaConfig();
        CoreManager.addClient(this);
    }

    /**
     * Volume refresh: each run drops entries not updated for more than 6000 ms and sends the
     * remaining list to clients. Example: an entry updated at t=0 is kept at the 4 s run (age
     * 4000) and removed at the 8 s run (age 8000).
     */
    private Runnable mAudioVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug(TAG, "AudioVolume mAudioVolumeRunnable...........");
            for (AudioVolume volume : mChannelAudioVolumeList) {
                long age = System.currentTimeMillis() - volume.getUpdateTime();
                if (age > 6 * 1000) {
                    Logger2.info(TAG, "AudioVolume remove: expired time uid=" + volume.getUid() + ",time=" + age);
                    mChannelAudioVolumeList.remove(volume);
                }
            }
            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateAudioVolumeList", mChannelAudioVolumeList);
            if (audioVolumeHandler != null) {
                // Reposting itself makes the refresh repeat every 4 seconds until
                // stopAudioVolumeRunnable removes it.
                audioVolumeHandler.postDelayed(this, 4 * 1000);
            }
        }
    };

    /**
     * Speaker sweep: expires stopped speakers and refills the visible list from the saved list.
     */
    private Runnable mMicRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMicStopSpeakerLinkedList.size() > 0) {
                // Posted before the work, so the sweep repeats every 5 seconds for as long as the
                // stopped list is not empty; only the else branch stops it.
                if (safeMediaCoreDispatchHandler != null)
                    safeMediaCoreDispatchHandler.postDelayed(this, 5 * 1000);
                // Expired entries are gathered here and removed after the loop, since removing
                // from mMicStopSpeakerLinkedList inside its own for-each would throw
                // ConcurrentModificationException.
                LinkedList<MicSpeaker> removeSpeakerList = new LinkedList<>();
                for (MicSpeaker micSpeaker : mMicStopSpeakerLinkedList) {
                    // Example: a speaker muted at t=0 is first swept at about 1 s, then every 5 s,
                    // and is removed by the first run at or after 60 s.
                    if (System.currentTimeMillis() - micSpeaker.getLastMuteTime() >= 60 * 1000) {
                        removeSpeakerList.add(micSpeaker);
                        if (mMicInSpeakerLinkedList.contains(micSpeaker)) {
                            // The visible entry is looked up by indexOf, because the swept object
                            // may be a different instance that only compares equal; a speaker who
                            // has resumed talking stays visible.
                            if (!mMicInSpeakerLinkedList.get(mMicInSpeakerLinkedList.indexOf(micSpeaker)).isSpeaking()) {
                                mMicInSpeakerLinkedList.remove(micSpeaker);
                                Logger2.info(TAG, "onQueneMicSpeakerList = " + mMicInSpeakerLinkedList.size());
                                notifyClients(IGameVoiceClient.class, "updateQueueMicSpeakerList", mMicInSpeakerLinkedList);
                            }
                        }
                        // The expired speaker is also dropped from the saved list, so the refill
                        // below cannot bring it back.
                        if (mSaveRemoveInSpeakerLinkedList.contains(micSpeaker))
                            mSaveRemoveInSpeakerLinkedList.remove(micSpeaker);
                        // While fewer than 6 speakers are visible, the most recent speaker from
                        // the saved list is shown again. The restored speaker is taken out of the
                        // saved list, as in delStartQueneMicSpeaker.
                        if (mMicInSpeakerLinkedList.size() < 6) {
                            MicSpeaker recentlySpeaker = MicSpeaker.getRecentlySpeaker(mSaveRemoveInSpeakerLinkedList);
                            if (recentlySpeaker != null) {
                                mMicInSpeakerLinkedList.add(recentlySpeaker);
                                mSaveRemoveInSpeakerLinkedList.remove(recentlySpeaker);
                                Logger2.debug(TAG, "mMicRunnable recentlySpeaker  uid = " + recentlySpeaker.uid() + " nickname =" + recentlySpeaker.nickname());
                                notifyClients(IGameVoiceClient.class, "updateQueueMicSpeakerList", mMicInSpeakerLinkedList);
                            }
                        }
                    }
                }
                if (removeSpeakerList.size() > 0) {
                    mMicStopSpeakerLinkedList.removeAll(removeSpeakerList);
                    removeSpeakerList.clear();
                }
                Logger2.debug(TAG, "onQueneMicSpeakerList -> mMicInSpeakerLinkedList.size() = " + mMicInSpeakerLinkedList.size());
                // Clients are notified after every sweep, even when nothing changed.
                notifyClients(IGameVoiceClient.class, "updateQueueMicSpeakerList", mMicInSpeakerLinkedList);
            } else {
                // Nothing is reposted on this branch, so the sweep ends until
                // addStopQueneMicSpeaker starts it again.
                removeMicRunnable();
            }
        }
    };

    /**
     * Resets speaker and volume state only; the engine and mic are left alone, which is why
     * onLeaveChannel closes the mic before calling this.
     */
    @Override
    public void destroy() {
        Logger2.info(TAG, "[MediaCore Response] => destroy");
        clearSpeakerLinkedList();
        mChannelSpeakList.clear();
        // A null token removes every pending callback and message on this handler, including a
        // queued mMicRunnable.
        safeMediaCoreDispatchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public LinkedList<MicSpeaker> getCurrentMicSpeakers() {
        return mMicInSpeakerLinkedList;
    }


    @Override
    public void playImVoice(String localPath) {
        // The end of playback is reported by engine message 206, which calls
        // AudioEngine.completePlayVoice.
        mediaVideo.startPlayAudio(localPath);

    }

    @Override
    public void stopImVoice() {
        mediaVideo.stopPlayAudio();
    }

    @Override
    public void startRecord(String filename, FileRecorder.IRecordLocalFileListener iRecordLocalFileListener) {
        // Recording results reach the given listener, which is passed to the engine directly.
        mediaVideo.startRecorderAudio(filename, iRecordLocalFileListener);
    }

    @Override
    public void stopRecord(String filename) {
        // The same file name used to start the recording is passed.
        mediaVideo.stopRecorderAudio(filename);
    }

    @Override
    public void openMic() {
        openMic(false);
    }

    /**
     * Opening needs a logged-in user: addUserSpeakerLinkedList puts the user in the visible list
     * and the channel speak list, and only after that is config key 105 set to 1 and the engine
     * mic opened. When the user is not logged in, the mic stays closed and clients get false.
     * Calling this while already open does nothing and sends no notification.
     */
    @Override
    public void openMic(boolean isFromProfile) {
        if (!isMicOpen) {
            if (addUserSpeakerLinkedList()) {
                Logger2.info(TAG, "openMic success");
                Map<Integer, Integer> conf = new HashMap<>();
                conf.put(105, 1);
                mediaVideo.setConfigs(0, conf);
                mediaVideo.openMic();
                if (isFromProfile) {
                    // Only calls from the profile record the choice, so automatic opens leave the
                    // saved state unchanged.
                    GameVoiceUtils.saveRecentMicState("Mic_Open");
                }
                isMicOpen = true;
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMicStatus", true);
            } else {
                Logger2.info(TAG, "openMic fail");
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMicStatus", false);
            }
        } else {
            Logger2.info(TAG, "openMic : isMicOpen is true");
        }
    }

    @Override
    public void closeMic() {
        closeMic(false);
    }

    /**
     * The engine mic is closed first whatever the login state; the results of the list and volume
     * cleanup are only logged, so the flag still becomes false and clients are still told false
     * when the user is not logged in.
     */
    @Override
    public void closeMic(boolean isFromProfile) {
        if (isMicOpen) {
            Logger2.info(TAG, "closeMic");
            mediaVideo.closeMic();
            if (delUserSpeakerLinkedList()) {
                Logger2.info(TAG, "closeMic success");
            } else {
                Logger2.info(TAG, "closeMic fail");
            }
            if (delAudioVolumeUser()) {
                Logger2.info(TAG, "closeMic success");
            } else {
                Logger2.info(TAG, "closeMic fail");
            }
            if (isFromProfile) {
                GameVoiceUtils.saveRecentMicState("Mic_Closed");
            }
            isMicOpen = false;
            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMicStatus", false);
        } else {
            Logger2.info(TAG, "closeMic : isMicOpen is false");
        }
    }


    @Override
    public boolean canOpenMic() {
        // The channel and role are read from the game voice core at each call.
        return canOpenMic(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo(),
                CoreManager.getGameVoiceCore().getCurrentLoginUserRole());
    }

    private boolean canOpenMic(MobileChannelInfo currentInfo, MobileChannelRole role) {
        if (currentInfo != null && role != null) {
            // Free mode lets any role speak; Chair and MicQueue modes need the Chair or Admin
            // role, since && binds inside the parentheses. Example: MicQueue with Admin gives
            // true, MicQueue with any other role gives false. A null channel or role gives false.
            boolean isCan = currentInfo.speakModal == MobileChannelInfo.SpeakModal.Free ||
                    (currentInfo.speakModal == MobileChannelInfo.SpeakModal.Chair || currentInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue)
                            && (role == MobileChannelRole.Chair || role == MobileChannelRole.Admin);
            Logger2.info(TAG, "canOpenMic " + isCan);
            return isCan;
        } else {
            Logger2.info(TAG, "canOpenMic false");
        }
        return false;
    }

    /**
     * Unlike closeMic, this keeps the user's volume entry, does not save the mic state and sets
     * isRecoverMic so the mic can be reopened after the call.
     */
    @Override
    public void closeMic4Call() {
        Logger2.info(TAG, ">>>>> closeMic4Call");
        if (isMicOpen) {
            Logger2.info(TAG, ">>>>> closeMic");
            mediaVideo.closeMic();
            if (delUserSpeakerLinkedList()) {
                Logger2.info(TAG, ">>>> closeMic success");
            } else {
                Logger2.info(TAG, ">>>> closeMic fail");
            }
            isMicOpen = false;
            isRecoverMic = true;
            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMicStatus", false);
        } else {
            Logger2.info(TAG, ">>>> closeMic : isMicOpen is false");
        }
    }

    @Override
    public void recoverMic4Call() {
        Logger2.info(TAG, ">>>>> recoverMic4Call ###");
        Logger2.info(TAG, ">>>>> isRecoverMic=" + isRecoverMic);
        // The flag is cleared before reopening, so if openMic fails, a later call to this method
        // does not try again.
        if (isRecoverMic) {
            isRecoverMic = false;
            openMic();
        }
    }

    @Override
    public boolean isOpenMic() {
        return isMicOpen;
    }

    @Override
    public void switchVoice(boolean on) {
        mediaVideo.switchVoice(on);
    }

    @Override
    public void saveChannelVoiceStateConfig(boolean on) {
        // Stored in CacheStore so the choice outlives the channel session and is applied on the
        // next join.
        CacheStore.getInstance().putBoolean(SWITCH_VOICE, on);
    }

    @Override
    public boolean getChannelVoiceStateConfig(boolean defValue) {
        return CacheStore.getInstance().getBoolean(SWITCH_VOICE, defValue);
    }

    @Override
    public LongSparseArray getChannelSpeakListSpeaker() {
        if (null != mChannelSpeakList) {
            return mChannelSpeakList;
        } else {
            return new LongSparseArray();
        }
    }

    /**
     * 初始化，并设为了默认值
     */
    @Override
    public void initMediaConfig() {
        // Fixed numeric engine settings on config set 0, applied once from the constructor;
        // loudspeaker output and render volume display are switched on as well.
        Map<Integer, Integer> conf = new HashMap<Integer, Integer>();
        conf.put(305, 15012002);
        conf.put(307, 1);
        conf.put(107, 1);
        conf.put(101, 100);
        mediaVideo.setConfigs(0, conf);
        mediaVideo.EnableRenderVolumeDisplay(true);
        mediaVideo.setLoudspeakerStatus(true);
    }

    /**
     * With cached user info, a full speaker is queued. Otherwise the details are requested and a
     * speaker with an empty nickname and icon is queued at once, so the talker appears before the
     * details come back. The index only appears in logs.
     */
    private void onVoiceStart(long uid, int index) {
        Logger2.info(TAG, "onVoiceStart uid = " + uid + " state = " + index);
        Logger2.info(TAG, "speaker onVoiceStart uid = " + uid + " state = " + index);
        UserInfo userInfo = CoreManager.getUserCore().getCacheUserInfoByUid(uid);
        if (userInfo != null) {
            Logger2.info(TAG, "speaker onVoiceStart userInfo != null");
            addStartQueneMicSpeaker(new MicSpeaker((int) userInfo.userId, userInfo.nickName, userInfo.iconUrl_100_100));
        } else {
            Logger2.info(TAG, "onVoiceStart requestDetailUserInfo  uid = " + uid);
            Logger2.info(TAG, "speaker onVoiceStart requestDetailUserInfo  uid = " + uid);
            CoreManager.getUserCore().requestDetailUserInfo(uid, false);
            addStartQueneMicSpeaker(new MicSpeaker(uid, "", ""));
        }
    }

    /**
     * A stop carries only the uid, so this placeholder finds the queued entry only through
     * MicSpeaker equality.
     */
    private void onVoiceStop(long uid, int index) {
        Logger2.info(TAG, "onVoiceStop uid = " + uid + " state = " + index);
        Logger2.info(TAG, "speaker onVoiceStop uid = " + uid + " state = " + index);
        addStopQueneMicSpeaker(new MicSpeaker(uid, "", ""));
    }

    /**
     * Adds a speaker who started talking, or marks an existing visible one as talking again.
     * Clients are notified after every call.
     */
    public synchronized void addStartQueneMicSpeaker(MicSpeaker micSpeaker) {
        Logger2.info(TAG, "addStartQueueMicSpeaker micSpeaker uid = " + micSpeaker.uid() + " nickname = " + micSpeaker.nickname());
        // Taking the speaker out of the stopped list keeps the sweep from expiring someone who has
        // resumed.
        if (mMicStopSpeakerLinkedList.contains(micSpeaker)) {
            mMicStopSpeakerLinkedList.remove(micSpeaker);
        }
        if (mMicInSpeakerLinkedList.contains(micSpeaker)) {
            mMicInSpeakerLinkedList.get(mMicInSpeakerLinkedList.indexOf(micSpeaker)).startSpeak();
        } else {
            // With six or more visible, one entry gives way first, so the count stays at six. An
            // entry picked by getFurthestNoSpeaker is dropped for good; if there is none, the
            // entry picked by getFurthestSpeaker moves to the saved list so it can return later.
            if (mMicInSpeakerLinkedList.size() >= 6) {
                MicSpeaker furthestNoSpeaker = MicSpeaker.getFurthestNoSpeaker(mMicInSpeakerLinkedList);
                if (furthestNoSpeaker != null) {
                    Logger2.info(TAG, "addStartQueueMicSpeaker furthestNoSpeaker uid = " + furthestNoSpeaker.uid() + " nickname = " + furthestNoSpeaker.nickname());
                    mMicInSpeakerLinkedList.remove(furthestNoSpeaker);
                } else {
                    MicSpeaker furthestSpeaker = MicSpeaker.getFurthestSpeaker(mMicInSpeakerLinkedList);
                    if (furthestSpeaker != null) {
                        Logger2.info(TAG, "addStartQueueMicSpeaker furthestSpeaker uid = " + furthestSpeaker.uid() + " nickname = " + furthestSpeaker.nickname());
                        mMicInSpeakerLinkedList.remove(furthestSpeaker);
                        mSaveRemoveInSpeakerLinkedList.add(furthestSpeaker);
                    }
                }
            }
            micSpeaker.startSpeak();
            mMicInSpeakerLinkedList.add(micSpeaker);
        }

        notifyClients(IGameVoiceClient.class, "updateQueueMicSpeakerList", mMicInSpeakerLinkedList);
        Logger2.info(TAG, "addStartQueueMicSpeaker mMicInSpeakerLinkedList.size() = " + mMicInSpeakerLinkedList.size());
    }

    /**
     * Removes the speaker from all three lists, then moves at most one saved speaker back if the
     * visible list now has fewer than six.
     */
    public synchronized void delStartQueneMicSpeaker(MicSpeaker micSpeaker) {
        if (mMicInSpeakerLinkedList.contains(micSpeaker))
            mMicInSpeakerLinkedList.remove(micSpeaker);
        if (mMicStopSpeakerLinkedList.contains(micSpeaker))
            mMicStopSpeakerLinkedList.remove(micSpeaker);
        if (mSaveRemoveInSpeakerLinkedList.contains(micSpeaker))
            mSaveRemoveInSpeakerLinkedList.remove(micSpeaker);
        if (mMicInSpeakerLinkedList.size() < 6) {
            MicSpeaker recentlySpeaker = MicSpeaker.getRecentlySpeaker(mSaveRemoveInSpeakerLinkedList);
            if (recentlySpeaker != null) {
                Logger2.info(TAG, "recentlySpeaker  uid = " + recentlySpeaker.uid() + " nickname = " + recentlySpeaker.nickname());
                mMicInSpeakerLinkedList.add(recentlySpeaker);
                mSaveRemoveInSpeakerLinkedList.remove(recentlySpeaker);
            }
        }
        notifyClients(IGameVoiceClient.class, "updateQueueMicSpeakerList", mMicInSpeakerLinkedList);
        Logger2.info(TAG, "delStartQueneMicSpeaker delStartQueneMicSpeaker mMicInSpeakerLinkedList.size() = " + mMicInSpeakerLinkedList.size());
    }

    /**
     * Returns false and leaves every list untouched when no user is logged in. In a channel whose
     * type is not NULL_TYPE and whose mode is not Free_Mode, all speaker lists are cleared, and
     * the volume list and both timers with them; otherwise only the user's own entry is removed. A
     * null channel changes no list but still returns true.
     */
    public boolean delUserSpeakerLinkedList() {
        if (CoreManager.getAuthCore().isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            String nickname = "";
            String logo = "";
            UserInfo userInfo = CoreFactory.getCore(IUserCore.class).getCacheLoginUserInfo();
            if (userInfo != null) {
                nickname = userInfo.nickName;
                logo = userInfo.iconUrl_100_100;
            }

            MicSpeaker micSpeaker = new MicSpeaker((int) uid, nickname, logo);
            ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
            if (channelInfo != null) {
                if (channelInfo.channelType != ChannelInfo.ChannelType.NULL_TYPE && channelInfo.channelMode != ChannelInfo.ChannelMode.Free_Mode) {
                    if (channelInfo.channelType != ChannelInfo.ChannelType.NULL_TYPE && channelInfo.channelMode != ChannelInfo.ChannelMode.Free_Mode) {
                        clearSpeakerLinkedList();
                    }
                } else {
                    delStartQueneMicSpeaker(micSpeaker);
                }
            }
            // The channel speak entry is deleted for a logged-in user in every case; the 2 only
            // appears in the log.
            delChannelSpeakList((int) uid, 2);
            return true;
        } else {
            Logger2.info(TAG, "closeMic userInfo is NULL or userInfo is not login");
            return false;
        }
    }

    /**
     * Removes only the logged-in user's volume entry and pushes the updated list to clients on the
     * main thread.
     */
    public boolean delAudioVolumeUser() {
        if (CoreManager.getAuthCore().isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            removeAudioVolumeList(uid);
            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateAudioVolumeList", mChannelAudioVolumeList);
            return true;
        } else {
            Logger2.info(TAG, "delAudioVolumeUser userInfo is NULL or userInfo is not login");
            return false;
        }
    }

    /**
     * Returns false without touching any list when no user is logged in. The cached login info
     * supplies nickname and icon, and both stay empty when that cache is null.
     */
    public boolean addUserSpeakerLinkedList() {
        if (CoreManager.getAuthCore().isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            String nickname = "";
            String logo = "";
            UserInfo userInfo = CoreFactory.getCore(IUserCore.class).getCacheLoginUserInfo();
            if (userInfo != null) {
                nickname = userInfo.nickName;
                logo = userInfo.iconUrl_100_100;
            }

            MicSpeaker micSpeaker = new MicSpeaker((int) uid, nickname, logo);
            addStartQueneMicSpeaker(micSpeaker);
            // The value 1 matches the state recorded when the engine reports a speaking start.
            addChannelSpeakList((int) uid, 1);
            Logger2.info(TAG, "addUserSpeakerLinkedList success");
            return true;
        } else {
            Logger2.info(TAG, "addUserSpeakerLinkedList user is not login");
            return false;
        }
    }

    /**
     * Marks a visible speaker as stopped without removing it, drops it from the saved list, and
     * adds it to the stopped list or refreshes its entry there, then restarts the sweep.
     */
    public synchronized void addStopQueneMicSpeaker(MicSpeaker micSpeaker) {
        Logger2.info(TAG, "addStopQueueMicSpeaker 11111111");
        if (mMicInSpeakerLinkedList.contains(micSpeaker)) {
            Logger2.info(TAG, "addStopQueueMicSpeaker 2222222");
            mMicInSpeakerLinkedList.get(mMicInSpeakerLinkedList.indexOf(micSpeaker)).stopSpeak();
            Logger2.info(TAG, "addStopQueueMicSpeaker 33333333");
            Logger2.info(TAG, "addStopQueueMicSpeaker updateQueueMicSpeakerList");
            notifyClients(IGameVoiceClient.class, "updateQueueMicSpeakerList", mMicInSpeakerLinkedList);
        }
        Logger2.info(TAG, "addStopQueueMicSpeaker 44444444");
        if (mSaveRemoveInSpeakerLinkedList.contains(micSpeaker)) {
            mSaveRemoveInSpeakerLinkedList.remove(micSpeaker);
        }
        Logger2.info(TAG, "addStopQueueMicSpeaker 55555555");
        if (mMicStopSpeakerLinkedList.contains(micSpeaker)) {
            Logger2.info(TAG, "addStopQueueMicSpeaker 66666666");
            mMicStopSpeakerLinkedList.get(mMicStopSpeakerLinkedList.indexOf(micSpeaker)).stopSpeak();
        } else {
            Logger2.info(TAG, "addStopQueueMicSpeaker 7777777");
            micSpeaker.stopSpeak();
            mMicStopSpeakerLinkedList.add(micSpeaker);
        }
        startMicRunnable();
    }

    /**
     * Removing before posting means repeated stops within a second push the first sweep back,
     * instead of queuing several copies.
     */
    private synchronized void startMicRunnable() {
        if (safeMediaCoreDispatchHandler != null) {
            safeMediaCoreDispatchHandler.removeCallbacks(mMicRunnable);
            safeMediaCoreDispatchHandler.postDelayed(mMicRunnable, 1 * 1000);
        }
    }

    private void removeMicRunnable() {
        if (safeMediaCoreDispatchHandler != null) {
            safeMediaCoreDispatchHandler.removeCallbacks(mMicRunnable);
        }
    }

    /**
     * The first run happens right away; removing first keeps a second copy from running alongside
     * the first.
     */
    private void startAudioVolumeRunnable() {
        Logger2.info(TAG, "AudioVolume startAudioVolumeRunnable+++++");
        if (audioVolumeHandler != null) {
            audioVolumeHandler.removeCallbacks(mAudioVolumeRunnable);
            audioVolumeHandler.post(mAudioVolumeRunnable);
        }
    }

    private void stopAudioVolumeRunnable() {
        Logger2.info(TAG, "AudioVolume stopAudioVolumeRunnable-----");
        if (audioVolumeHandler != null) {
            audioVolumeHandler.removeCallbacks(mAudioVolumeRunnable);
        }
    }

    /**
     * Removes only the first entry with this uid; addOrUpdateAudioVolumeList keeps one entry per
     * uid.
     */
    private void removeAudioVolumeList(long uid) {
        Logger2.info(TAG, "AudioVolume remove: removeAudioVolumeList uid=" + uid);
        for (AudioVolume audioVolume : mChannelAudioVolumeList) {
            if (audioVolume.getUid() == uid) {
                mChannelAudioVolumeList.remove(audioVolume);
                break;
            }
        }
        Logger2.info(TAG, "AudioVolume removeAudioVolumeList mChannelAudioVolumeList.size()=" + mChannelAudioVolumeList.size() + "," + mChannelAudioVolumeList);
    }

    /**
     * For a uid already present, append replaces the stored state.
     */
    public void addChannelSpeakList(long id, int action) {
        Logger2.info(TAG, "addChannelSpeakList uid: " + id + " state:" + action);
        mChannelSpeakList.append(id, action);
    }

    /**
     * The action value is only logged; the uid's entry is deleted whatever it is.
     */
    public void delChannelSpeakList(long id, int action) {
        Logger2.info(TAG, "delChannelSpeakList uid:" + id + " state:" + action);
        mChannelSpeakList.delete(id);
    }

    /**
     * Besides the three speaker lists, this also empties the volume list and stops both the sweep
     * and the volume refresh.
     */
    @Override
    public void clearSpeakerLinkedList() {
        mSaveRemoveInSpeakerLinkedList.clear();
        mMicInSpeakerLinkedList.clear();
        mMicStopSpeakerLinkedList.clear();
        removeMicRunnable();

        mChannelAudioVolumeList.clear();
        stopAudioVolumeRunnable();
    }

    /**
     * The argument is not read; the state comes from the game voice core, and states other than
     * In_Channel and No_Channel are ignored.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        if (ChannelState.In_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())) {
            onJoinChannel();
        } else if (ChannelState.No_Channel.equals(CoreManager.getGameVoiceCore().getCurrentChannelState())) {
            onLeaveChannel();
        }
    }

    private void onJoinChannel() {
        startAudioVolumeRunnable();
        // When no setting was saved, voice is switched on.
        switchVoice(getChannelVoiceStateConfig(true));
    }

    /**
     * Order matters: closeMic runs while the user's entries still exist and tells clients the mic
     * is off; switchVoice(true) resets the engine without changing the saved setting; then the
     * engine leaves and destroy clears what is left.
     */
    private void onLeaveChannel() {
        stopAudioVolumeRunnable();// 停止音量刷新的定时任务

        closeMic();
        mediaVideo.switchVoice(true);
        mediaVideo.leave();
        destroy();
    }

    /**
     * State 1 records the uid in the channel speak list and queues a start; state 2 deletes it and
     * queues a stop; other states are ignored.
     */
    public void onAudioSpeakerInfoNotify(MediaVideoMsg.AudioSpeakerInfo speakerInfo) {
        Logger2.info(TAG, "onAudioSpeakerInfoNotity uid = " + speakerInfo.uid + " state " + speakerInfo.state);
        switch (speakerInfo.state) {
            case 1: {//开始说话
                Logger2.info(TAG, "onAudioSpeakerInfoNotity AudioSpeakerInfo.Start", "");
                addChannelSpeakList(speakerInfo.uid, speakerInfo.state);
                onVoiceStart(speakerInfo.uid, speakerInfo.state);
            }
            break;
            case 2: {//说完话
                Logger2.info(TAG, "onAudioSpeakerInfoNotity AudioSpeakerInfo.Stop", "");
                delChannelSpeakList(speakerInfo.uid, speakerInfo.state);
                onVoiceStop(speakerInfo.uid, speakerInfo.state);
            }
            break;
            default:
                break;
        }
    }

    /**
     * An existing entry for the uid is updated in place, which keeps one entry per uid; a new uid
     * is appended.
     */
    private void addOrUpdateAudioVolumeList(AudioVolume audioVolume) {
        boolean exist = false;
        for (AudioVolume m : mChannelAudioVolumeList) {
            if (m.getUid() == audioVolume.getUid()) {
                exist = true;
                m.setVolume(audioVolume.getVolume());
                m.setUpdateTime(audioVolume.getUpdateTime());
                break;
            }
        }

        if (!exist) {
            mChannelAudioVolumeList.add(audioVolume);
        }
        Logger2.info(TAG, "AudioVolume addOrUpdateAudioVolumeList mChannelAudioVolumeList.size()=" + mChannelAudioVolumeList.size() + "," + mChannelAudioVolumeList);
    }

    /**
     * 处理媒体库回调的消息
     */
    private MsgHandler mediaHandler = new MsgHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Routes engine messages by code on the main looper; payloads are cast by code, null
            // payloads are skipped, and codes with no case are ignored.
            switch (msg.what) {
                case 201: {
                    MediaVideoMsg.MediaLinkInfo mediaLinkInfo = (MediaVideoMsg.MediaLinkInfo) msg.obj;
                    Logger2.info(TAG, "onAudioLinkInfoNotity mediaLinkInfo = %b", mediaLinkInfo != null);
                    if (mediaLinkInfo != null) {
                        onAudioLinkInfoNotify(mediaLinkInfo);
                    }
                }
                break;
                case 202: {
                    Logger2.info(TAG, "handleMessage onAudioSpeakerInfoNotify");
                    MediaVideoMsg.AudioSpeakerInfo speakerInfo = (MediaVideoMsg.AudioSpeakerInfo) msg.obj;
                    Logger2.info(TAG, "handleMessage  speakerInfo=" + speakerInfo);
                    if (speakerInfo != null) {
                        Logger2.info(TAG, "speaker handleMessage speakerInfo != null");
                        onAudioSpeakerInfoNotify(speakerInfo);
                    }
                }
                break;
                case 207: {
                    Logger2.info(TAG, "handleMessage onAudioSpeakerStopMicNotify");
                    MediaVideoMsg.AudioSpeakerStopMic stopSpeakerInfo = (MediaVideoMsg.AudioSpeakerStopMic) msg.obj;
                    if (stopSpeakerInfo != null) {
                        Logger2.info(TAG, "handleMessage stopSpeakerInfo != null");
                        // Removes the volume entry of a user whose mic stopped; the speaker lists
                        // are left unchanged.
                        removeAudioVolumeList(stopSpeakerInfo.uid);
                    }
                }
                break;
                case 203: {
                    Logger2.info(TAG, "handleMessage onMicStateInfoNotify");
                    MediaVideoMsg.MicStateInfo stateinfo = (MediaVideoMsg.MicStateInfo) msg.obj;
                    // Mic state messages are only logged.
                    Logger2.info(TAG, "handleMessage  stateinfo=" + stateinfo);
                }
                break;
                case 205: {
                    MediaVideoMsg.ChannelAudioStateInfo channelAudioStateInfo = (MediaVideoMsg.ChannelAudioStateInfo) msg.obj;
                    Logger2.info(TAG, "onChannelAudioStateNotify channelAudioStateInfo = %b", channelAudioStateInfo != null);
                    if (channelAudioStateInfo != null) {
                        onChannelAudioStateNotify(channelAudioStateInfo);
                    }
                }
                break;
                case 209: {
                    MediaVideoMsg.AudioPlayStateNotify audioPlayStateNotify = (MediaVideoMsg.AudioPlayStateNotify) msg.obj;
                    Logger2.info(TAG, "onAudioPlayStateNotify audioPlayStateNotify = %b", audioPlayStateNotify != null);
                    if (audioPlayStateNotify != null) {
                        onAudioPlayStateNotify(audioPlayStateNotify);
                    }
                }
                break;
                case 222: {
                    MediaVideoMsg.AudioRenderVolumeInfo audioRenderVolumeInfo = (MediaVideoMsg.AudioRenderVolumeInfo) msg.obj;
                    // Zero or lower volumes are not recorded, so a user who goes quiet ages out of
                    // the list once their last positive reading is more than 6 seconds old.
                    if (audioRenderVolumeInfo != null && audioRenderVolumeInfo.volume > 0) {
                        AudioVolume audioVolume = new AudioVolume();
                        audioVolume.setUid(audioRenderVolumeInfo.uid);
                        audioVolume.setVolume(audioRenderVolumeInfo.volume);
                        audioVolume.setUpdateTime(System.currentTimeMillis());
                        addOrUpdateAudioVolumeList(audioVolume);
                    }
                }
                break;
                case 208: {
                    Logger2.warn(TAG, "onAudioCaptureErrorNotify open mic failed!!!!");
                    // Tells clients that audio capture failed, with no payload.
                    notifyClients(IGameVoiceClient.class, "onAudioCaptureErrorNotify");
                }
                break;
                case 206: {
                    MediaVideoMsg.PlayAudioStateInfo playAudioStateInfo = (MediaVideoMsg.PlayAudioStateInfo) msg.obj;
                    Logger2.verbose(TAG, "onPlayAudioStateNotify playAudioStateInfo = " + playAudioStateInfo);
                    // Playback is ended in AudioEngine whatever the payload says, even when it is
                    // null.
                    AudioEngine.INSTANCE.completePlayVoice();
                }
                break;
            }
        }
    };

    /**
     * Each link state is logged, and every notification is forwarded to MediaClient listeners
     * whatever its state.
     */
    private void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo mediaLinkInfo) {
        // The IP is formatted by NetworkUtils2 and the port is cast to int for printing.
        Logger2.info(TAG, "onAudioLinkInfoNotify mediaLinkInfo.state = " + mediaLinkInfo.state + ", server = " + NetworkUtils2.ipToString(mediaLinkInfo.ip) + ":" + (int) mediaLinkInfo.port);
        switch (mediaLinkInfo.state) {
            case 0:
                Logger2.info(TAG, "media link is connectting");
                break;
            case 1:
                Logger2.info(TAG, "media link is connected");
                break;
            case 2:
                Logger2.error(TAG, "media link is disconnected.");
            default:
                break;
        }

        notifyClients(MediaClient.class, "onAudioLinkInfoNotify", mediaLinkInfo);
    }

    private void onChannelAudioStateNotify(MediaVideoMsg.ChannelAudioStateInfo channelAudioStateInfo) {
        Logger2.info(TAG, "onChannelAudioStateNotify channelAudioStateInfo.state = " + channelAudioStateInfo.state);

        // Only state 3 sends a statistic event, with the current top and sub channel ids under the
        // user's id; other states are only logged.
        switch (channelAudioStateInfo.state) {
            case 3:
                Logger2.warn(TAG, "can not listen others say!!");
                Property property = new Property();
                property.putString("topsid", String.valueOf(CoreManager.getGameVoiceCore().getCurrentTopSid()));
                property.putString("subsid", String.valueOf(CoreManager.getGameVoiceCore().getCurrentSubSid()));
                CoreManager.getCore(IHiidoStatisticCore.class).sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "channelAudioWarning", "channelAudioNoVoice", property);
                break;
            default:
                break;
        }
    }

    private void onAudioPlayStateNotify(MediaVideoMsg.AudioPlayStateNotify audioPlayStateNotify) {
        Logger2.info(TAG, "onAudioPlayStateNotify audioPlayStateNotify sid:%d, subSid:%d, speakerUid:%d, playFrameCount:%d, lossFrameCount:%d, discardFrameCount:%d, duration:%d",
                audioPlayStateNotify.sid, audioPlayStateNotify.subSid, audioPlayStateNotify.speakerUid,
                audioPlayStateNotify.playFrameCount, audioPlayStateNotify.lossFrameCount,
                audioPlayStateNotify.discardFrameCount, audioPlayStateNotify.duration);

        // Clients hear the result of every notification as true for bad and false for good, while
        // the statistic event is sent only when playback is bad.
        if (isAudioPlayBad(audioPlayStateNotify)) {
            Logger2.warn(TAG, "AudioPlayState is bad!!");
            Property property = new Property();
            property.putString("topsid", String.valueOf(CoreManager.getGameVoiceCore().getCurrentTopSid()));
            property.putString("subsid", String.valueOf(CoreManager.getGameVoiceCore().getCurrentSubSid()));
            CoreManager.getCore(IHiidoStatisticCore.class).sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "channelAudioWarning", "channelAudioPacketLoss", property);
            notifyClients(MediaClient.class, "onAudioPlayState", true);
        } else {
            Logger2.info(TAG, "AudioPlayState is good.");
            notifyClients(MediaClient.class, "onAudioPlayState", false);
        }
    }

    /**
     * Lost frames are losses plus discards, taken as a percentage of all frames. Example: 90
     * played, 6 lost and 6 discarded gives 12 / 102 * 100 ≈ 11.8, which is above 10, so playback
     * is bad. With every count at zero, 0/0 is NaN and the comparison is false, so playback counts
     * as good.
     */
    private boolean isAudioPlayBad(MediaVideoMsg.AudioPlayStateNotify audioPlayStateNotify) {
        float lostCount = (float) (audioPlayStateNotify.lossFrameCount + audioPlayStateNotify.discardFrameCount);
        float total = (float) (audioPlayStateNotify.playFrameCount + audioPlayStateNotify.lossFrameCount + audioPlayStateNotify.discardFrameCount);
        float frameLossRate = lostCount / total * 100.0f;
        return frameLossRate > 10.0f;
    }
}
