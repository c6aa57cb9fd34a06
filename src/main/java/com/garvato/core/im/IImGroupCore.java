/*
 * Requests and lookups for the IM groups and folders of the current user. The get methods return
 * from memory, while the request, join, quit and invitation methods start work whose results
 * arrive later as IImGroupClient callbacks. Groups and folders share ImGroupInfo and are addressed
 * by a (groupId, folderId) pair.
 */
package com.garvato.core.im;

import com.garvato.core.IBaseCore;
import com.garvato.core.im.ImGroupInfo.GroupMsgRcvMode;

import java.util.List;

/**
 * IM 群和群组（folder）；结果通过 IImGroupClient 通知
 */
public interface IImGroupCore extends IBaseCore {

	/**
	 * db and server are two independent switches passed with the list request.
	 */
	void requestGroupList(boolean db, boolean server);

	List<ImGroupInfo> getGroupList();

	ImGroupInfo getGroupInfo(long groupId, long folderId);

	long getGroupId(long folderId);

	ImGroupInfo getGroupInfoByAliasId(long aliasId);

	/**
	 * The answer is an int code, not a boolean like isMyGroupOrFolder.
	 */
	int isGroupOrFolder(long groupId, long folderId);

	void requestBaseGroupInfo(List<Long> groupIds);

	void requestDetailGroupInfo(List<Long> groupIds);

	void requestGroupByGroupAliasId(long groupAliasId);

	void requestBaseFolderInfo(long groupId, List<Long> folderIds);

	void requestDetailFolderInfo(long groupId, List<Long> folderIds);

	void setGroupMessageReceiveMode(long groupId, long folderId, GroupMsgRcvMode mode);

	void quitGroupOrFolder(long groupId, long folderId);

	/**
	 * fromDefaultFolder is an int here, while onAcceptInvitationNotify reports it as a boolean.
	 */
	void acceptJoinGroupOrFolderInvitation(long groupId, long folderId, long inviterId, int checkSum, int fromDefaultFolder);

	void rejectJoinGroupOrFolderInvitation(long groupId, long folderId, long inviterId, String reason, int fromDefaultFolder);

	void acceptapproveJoinGroupRequest(long groupId, long requesterUid);

	ImGroupInfo getMyGroupInfoByAliasId(long aliasId);

	/**
	 * Invitations from a channel take a channelId in place of a folderId and inviter.
	 */
	void acceptJoinGroupInvitationFromChannel(long groupId, long channelId, int checkSum);

	void rejectJoinGroupInvitationFromChannel(long groupId, long channelId, String reason);

	boolean isMyGroupOrFolder(long groupId, long folderId);

	/**
	 * Unlike the other methods, this one takes an int group id.
	 */
	void requestJoinGroup(int groupId, String reason);

}
