/*
 * Builds AudioMessage wrappers around one-to-one or group voice messages for recording, sending
 * and playing. The builders write raw type 258 into the passed msgInfo itself, so the caller's
 * object is changed. The record builders hash message identifiers into a file name, place it under
 * the voice directory with an ".aud" suffix and store voice text with duration 0. The send
 * builders reuse the record path when the text is empty and otherwise take the path from the
 * parsed text. Record and send return null without a voice directory.
 */
package com.garvato.core.im;

import android.text.TextUtils;

import com.yy.mobile.richtext.media.MediaDirs;
import com.yy.mobile.richtext.media.VoiceMsgText;
import com.yy.mobile.util.FileUtils;

import java.io.File;

/**
 * <p>语音IM消息工具类</p>
 */
public class AudioMessageFactory {
    /**
     * 创建语音消息
     */
    public static AudioMessage getAudioMsgForRecord(final Im1v1MsgInfo msgInfo, final long assistId) {
        // Returns null when msgInfo is null or MediaDirs.getInstance().getVoiceDir() gives no directory, so callers must check
        // the result.
        AudioMessage<Im1v1MsgInfo> audioMessage = null;
        final File audioDir = MediaDirs.getInstance().getVoiceDir();
        if (msgInfo != null && audioDir != null) {
            audioMessage = new AudioMessage<Im1v1MsgInfo>();

            // The name depends only on sendUid and seqId, so two calls for the same message yield
            // the same path.
            final String fileName = genAudioRecordFileName(msgInfo);
            // The path is the directory, a separator, the hash and ".aud": directory /d and name h
            // give "/d/h.aud".
            final String filePath = audioDir.getAbsolutePath()
                    .concat(File.separator)
                    .concat(fileName)
                    .concat(".aud");

            // Duration 0 is a placeholder: AudioMessage.applyImMsgTimeText later finds it not
            // positive and rebuilds the text from endTime minus startTime.
            msgInfo.msgText = VoiceMsgText.build(new VoiceMsgText.VoiceInfo(0, filePath, "", ""));
            // 语音消息类型
            msgInfo.msgRawType = 258;

            audioMessage.msgInfo = msgInfo;
            audioMessage.assistId = assistId;
            audioMessage.filePath = filePath;
            audioMessage.fileName = fileName;
            audioMessage.fileDir = audioDir.getAbsolutePath();
        }
        return audioMessage;
    }

    /**
     * Group variant of the record builder: no assistId is taken, so it stays 0, and the file name
     * comes from seqId, groupId and folderId.
     */
    public static AudioMessage getAudioMsgForRecord(final ImGroupMsgInfo msgInfo) {
        AudioMessage<ImGroupMsgInfo> audioMessage = null;
        final File audioDir = MediaDirs.getInstance().getVoiceDir();
        if (msgInfo != null && audioDir != null) {
            audioMessage = new AudioMessage<ImGroupMsgInfo>();

            final String fileName = genAudioRecordFileName(msgInfo);
            final String filePath = audioDir.getAbsolutePath()
                    .concat(File.separator)
                    .concat(fileName)
                    .concat(".aud");

            msgInfo.msgText = VoiceMsgText.build(new VoiceMsgText.VoiceInfo(0, filePath, "", ""));
            msgInfo.msgRawType = 258;

            audioMessage.msgInfo = msgInfo;
            audioMessage.filePath = filePath;
            audioMessage.fileName = fileName;
            audioMessage.fileDir = audioDir.getAbsolutePath();
        }

        return audioMessage;
    }

    /**
     * Null or empty msgText means no file path exists yet, so the record builder creates one;
     * otherwise the path already in the text is reused.
     */
    public static AudioMessage getAudioMsgForSend(final Im1v1MsgInfo msgInfo, final long assistId) {
        AudioMessage<Im1v1MsgInfo> audioMessage = null;
        if (msgInfo != null) {
            if (TextUtils.isEmpty(msgInfo.msgText)) {
                audioMessage = getAudioMsgForRecord(msgInfo, assistId);
            } else {
                // The directory is checked but not used here: a missing voice directory still
                // gives null even though the path comes from the text.
                final File audioDir = MediaDirs.getInstance().getVoiceDir();
                if (audioDir != null) {
                    audioMessage = new AudioMessage<Im1v1MsgInfo>();
                    msgInfo.msgRawType = 258;

                    audioMessage.msgInfo = msgInfo;
                    audioMessage.assistId = assistId;
                    // Only filePath is filled on this branch, from the url of the parsed voice
                    // text; fileName and fileDir stay null.
                    audioMessage.filePath = VoiceMsgText.parse(msgInfo.msgText).url;
                }
            }
        }
        return audioMessage;
    }

    /**
     * Group counterpart of the send builder, with the same empty-text branch and no assistId.
     */
    public static AudioMessage getAudioMsgForSend(final ImGroupMsgInfo msgInfo) {
        AudioMessage<ImGroupMsgInfo> audioMessage = null;
        if (msgInfo != null) {
            if (TextUtils.isEmpty(msgInfo.msgText)) {
                audioMessage = getAudioMsgForRecord(msgInfo);
            } else {
                final File audioDir = MediaDirs.getInstance().getVoiceDir();
                if (audioDir != null) {
                    audioMessage = new AudioMessage<ImGroupMsgInfo>();
                    msgInfo.msgRawType = 258;
                    audioMessage.msgInfo = msgInfo;
                    audioMessage.filePath = VoiceMsgText.parse(msgInfo.msgText).url;
                }
            }
        }
        return audioMessage;
    }

    /**
     * 创建语音消息
     */
    public static AudioMessage getAudioMsgForPlay(final Im1v1MsgInfo msgInfo, final long assistId) {
        // Never returns null: the wrapper is built even for a null msgInfo, with no directory
        // check and no file fields.
        AudioMessage<Im1v1MsgInfo> audioMessage = new AudioMessage<Im1v1MsgInfo>();
        if(msgInfo != null) {
            msgInfo.msgRawType = 258;
        }
        audioMessage.msgInfo = msgInfo;
        audioMessage.assistId = assistId;
        return audioMessage;
    }

    public static AudioMessage getAudioMsgForPlay(final ImGroupMsgInfo msgInfo) {
        AudioMessage<ImGroupMsgInfo> audioMessage = new AudioMessage<ImGroupMsgInfo>();
        if(msgInfo != null) {
            msgInfo.msgRawType = 258;
        }
        audioMessage.msgInfo = msgInfo;
        return audioMessage;
    }

    private static String genAudioRecordFileName(final Im1v1MsgInfo msgInfo) {
        // sendUid and seqId are joined with an underscore: sendUid 12 and seqId 345 give "12_345".
        final String source = msgInfo.sendUid + "_" + String.valueOf(msgInfo.seqId);
        return FileUtils.md5(source);
    }

    private static String genAudioRecordFileName(final ImGroupMsgInfo msgInfo) {
        // The order is seqId, groupId, folderId: seqId 7, groupId 100 and folderId 2 give "7_100_2".
        String source = String.valueOf(msgInfo.seqId) + "_" + msgInfo.groupId + "_" + msgInfo.folderId;
        return FileUtils.md5(source);
    }
}
