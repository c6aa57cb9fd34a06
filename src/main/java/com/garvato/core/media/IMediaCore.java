package com.garvato.core.media;

import android.util.LongSparseArray;

import com.duowan.mobile.media.FileRecorder;
import com.garvato.core.IBaseCore;

import java.util.LinkedList;

public interface IMediaCore extends IBaseCore {
    /**
     * 是否打开麦克风
     *
     * @return
     */
    public boolean isOpenMic();

    /**
     * 温馨提示：air only 要先上麦，才能用。
     *
     * 检测用户是否能开启麦克风，如果是GUILD下的turnTable房间，必须要上麦的人员才允许开启麦克风；
        其他情况能上麦。
     * @return true ：可用。
     */
    public boolean canOpenMic();
    /**
     * 温馨提示：air only 要先上麦，才能用。
     *
     * 语音通话时频道打开麦克风
     */
    public void openMic();

    /**
     * 温馨提示：air only 要先上麦，才能用。
     *
     * 关闭麦克风
     */
    public void closeMic() ;

    /**
     * 温馨提示：air only 要先上麦，才能用。
     *
     * 打开/关闭麦克风
     * @param isCloseMediaState 退出语音频道的时候，状态需要置为false，用于下次进频道的时候默认关闭麦克风
     */
    public void closeMic(boolean isCloseMediaState);


    /**
     * 温馨提示：air only 要先上麦，才能用。
     *
     * 打开/关闭麦克风
     * @param isNeedOpenPersonMic 是否需要在closeMic的时候调用openPersonalMic(setPersonalMoveIn)
     *                            一键上麦的时候需要在setPersonalMoveIn的回调后做相关处理，这里就不需要调用openPersonalMic
     */
    public void openMic(boolean isNeedOpenPersonMic);
    /**
     * 临时关闭自已的麦克风，不校验closeMic状态，不会动recoverStatus
     */
    public void closeMic4Call();

    /**
     * Speakers currently on the mic. clearSpeakerLinkedList is the matching call that clears this
     * list.
     */
    public LinkedList<MicSpeaker> getCurrentMicSpeakers();

    /**
     * 温馨提示：air only 要先上麦，才能用。
     *
     * 恢复通话时频道麦克风的状态
     */
    public void recoverMic4Call();

    public void clearSpeakerLinkedList();


    /**
     * true routes call audio to the speaker.
     */
    public void switchVoice(boolean openSpeaker);

    public void stopRecord(String amrFilePath);
    /**
     * The same amrFilePath is expected later by stopRecord.
     */
    public void startRecord(String amrFilePath, FileRecorder.IRecordLocalFileListener onUploadListener);
    public void playImVoice(String filePath);
    public void stopImVoice();
    public void destroy();

    /**
     * 初始化media配置
     */
    public void initMediaConfig();

    public LongSparseArray getChannelSpeakListSpeaker();

    /**
     * Saved value is read back by getChannelVoiceStateConfig, whose argument is the value used
     * when nothing has been saved.
     */
    public void saveChannelVoiceStateConfig(boolean voiceOpen);

    public boolean getChannelVoiceStateConfig(boolean defVoiceOpen);
}
