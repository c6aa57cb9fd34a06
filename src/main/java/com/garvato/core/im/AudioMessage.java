package com.garvato.core.im;

import com.yy.mobile.richtext.media.VoiceMsgText;

/**
 * <p>语音消息加工类</p>
 */
public class AudioMessage <T extends ImMsgInfo> {
    public T msgInfo;
    //检查到录音超时，发送录音
    public boolean shouldSend;

    public long assistId;
    //记录录音开始时间
    public long startTime;
    //记录录音结束时间
    public long endTime;
    //文件名
    public String fileName;
    //文件路径
    public String filePath;
    //文件所在目录
    public String fileDir;

    /**
     * 返回录音时间文本
     */
    public String getImVoiceTimeText() {
        // Whole seconds, truncated toward zero: a span of 2,999 ms gives 2.
        int seconds = (int) ((endTime - startTime) / 1000);

        return VoiceMsgText.build(new VoiceMsgText.VoiceInfo(seconds, filePath, "", ""));
    }

    public String getImVoiceTimeText(final int seconds) {
        return VoiceMsgText.build(new VoiceMsgText.VoiceInfo(seconds, filePath, "", ""));
    }

    /**
     * 通过录音时间重新生成语音请求类型消息，此消息可用于发送和入库
     */
    public void applyImMsgTimeText() {
        if(msgInfo != null) {
            VoiceMsgText.VoiceInfo voiceInfo = VoiceMsgText.parse(msgInfo.msgText);

            // A positive duration parsed from the current text is reused as the seconds argument. Zero, a
            // negative value or an unparsable text falls back to the endTime minus startTime span.
            if(voiceInfo != null && voiceInfo.duration > 0) {
                msgInfo.msgText = this.getImVoiceTimeText(voiceInfo.duration);
            } else {
                msgInfo.msgText = this.getImVoiceTimeText();
            }
        }
    }

    public boolean isImVoiceMessage() {
        // Reports false when msgInfo is null, without calling VoiceMsgText.isVoiceText.
        return msgInfo == null ? false : VoiceMsgText.isVoiceText(msgInfo.msgText);
    }

    @Override
    public String toString() {
        return "AudioMessage{" +
                "msgInfo=" + msgInfo +
                ", assistId=" + assistId +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
