/*
 * Listener callbacks for IM groups and their folders. They cover the results of the list, base and
 * detail info requests, lookup by alias id, and changes to the message receive mode, plus pushed
 * events such as dismissal, ban and unban, invitations accepted or rejected, kicks, quits, joins
 * and joins that need verification. Most events carry both a groupId and a folderId, so one
 * callback serves a group and any folder in it.
 */
package com.garvato.core.im;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * IM 群、群组（folder）相关的通知
 */
public interface IImGroupClient extends ICoreClient {

	/**
	 * Base and detail info have separate callbacks for groups and folders, but all four hand back
	 * ImGroupInfo lists.
	 */
	void onRequestGroupList(List<ImGroupInfo> groupList, CoreError error);

	void onRequestBaseGroupInfo(List<ImGroupInfo> groupList, CoreError error);

	void onRequestDetailGroupInfo(List<ImGroupInfo> groupList, CoreError error);

	void onRequestBaseFolderInfo(List<ImGroupInfo> folderList, CoreError error);

	void onRequestDetailFolderInfo(List<ImGroupInfo> folderList, CoreError error);

	void onRequestGroupByGroupAliasId(ImGroupInfo groupInfo, CoreError error);

	/**
	 * The new mode is echoed with the ids it was set for.
	 */
	void onSetGroupMessageReceiveMode(long groupId, long folderId, ImGroupInfo.GroupMsgRcvMode mode, CoreError error);

	/**
	 * A dismissed group arrives with folderId equal to groupId.
	 */
	void onDismissGroupOrFolderNotify(long groupId, long folderId, long requesterUid, String name, String reason,
			CoreError error);

	void onGroupOrFolderBanMeNotify(long groupId, long folderId, long requesterUid);

	void onGroupOrFolderUnbanMeNotify(long groupId, long folderId, long requesterUid);

	void onAcceptInvitationNotify(long groupId, long folderId, long inviteeId, boolean fromDefaultFolder,
			CoreError error);

	/**
	 * An invitation that comes from a channel names the channel in place of a folder.
	 */
	void onAcceptJoinGroupInvitationFromChannelNotify(long groupId, long channelId, long inviterId, CoreError error);

	/**
	 * The kind of rejection comes as a raw byte type, next to both the requester and the
	 * responder.
	 */
	void onRejectUserJoinGrpOrFld(long groupId, long folderId, long requesterUid, long responserUid,
			String invitationMsg, byte type);

	void onKickGrpOrFldMemberNotify(long groupId, long folderId, String adminName, long adminUid, CoreError error);

	void onQuitGroupOrFolderNotify(long groupId, long folderId, CoreError error);

	void onJoinGroupOrFolderNotify(long groupId, long folderId, CoreError error);

	/**
	 * A join that needs verification reports only the group id.
	 */
	void onJoinGroupWithVerifyNotify(long groupId, CoreError error);
}
