/*
 * Contract of the group message core: entering and leaving folders, unread and history queries,
 * text, image and voice messages, read info upload and deletion. Groups are addressed by the gid
 * and fid pair.
 */
package com.garvato.core.im;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface IImGroupMsgCore extends IBaseCore {

	void queryGroupMsgUnreadCount(long gid, long fid);

	void enterImGroupFolder(long gid, long fid);

	void exitImGroupFolder(long gid, long fid);

	@Deprecated
	ImGroupMsgInfo sendImageMsg(ImGroupMsgInfo msgInfo);

    @Deprecated
    ImGroupMsgInfo saveImage(long gid, long fid, String uri, String tip);

	void sendSystemMsg(final long gid, final String tip,
			String propertyType, boolean needAudit);

	void uploadReadInfo(long imLevel);

	boolean isInGroupChating(long gid, long fid);

	void upLoadGChatMsgReadInfo(final List<ImGroupMsgReadInfo> groupMsgReadInfoList);

	void queryHistoryImageMsgList(long gid, long fid, long startSeq, long endSeq, long pageSize);

	void queryHistoryMsgList(long gid, long fid, long startSeq, long endSeq, long pageSize);

	void queryFirstUnreadGroupMsg(long gid, long fid);


	// 语音录制、停止录制、重发、播放、停止播放
	ImGroupMsgInfo startRecord(long gid, long fid, String text, Runnable beginRecoding);
	void reSendVoiceMsg(ImGroupMsgInfo msgInfo);
	void playVoice(ImGroupMsgInfo msgInfo);
	void stopPlayVoice();
	/**
	 * Unlike startRecord, this takes no gid or fid, so which recording it stops is kept by the
	 * implementing core.
	 */
	void stopRecord(boolean shouldSend);
	boolean isPlayingVoice();

	//发送文本消息
	ImGroupMsgInfo sendGrpChatMsg(long gid, long fid, String content, String nick);
	/**
	 * Overload that sends an already built ImGroupMsgInfo instead of assembling one from ids and
	 * text.
	 */
	ImGroupMsgInfo sendGrpChatMsg(ImGroupMsgInfo msgInfo);

    List<ImGroupMsgInfo> sendGroupImageMsgList(long groupId, long folderId, String text, List<String> path);
	ImGroupMsgInfo sendGroupImageMsg(long groupId, long folderId, String text, String path);
	ImGroupMsgInfo sendGroupImageMsg(ImGroupMsgInfo msgInfo,String path);
	/**
	 * Same as the four-argument form, with one more long value.
	 */
	ImGroupMsgInfo sendGroupImageMsg(long groupId, long folderId, String text, String path, long extra);
	//删除消息
	void deleteGroupAllMsg(long groupId, long folderId);
	void deleteGroupMsg(ImGroupMsgInfo msgInfo);
}
