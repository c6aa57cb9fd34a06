/*
 * Listener callbacks that carry IM friend work to their listeners. They cover the results of the
 * friend list, base-info, detail and online-status requests, pushed changes to friend info,
 * status, deletions and additions, and the steps of finding and adding a buddy: search, add
 * strategy, question or score verification, and add requests from others. The four request results
 * pair their data with a CoreError. The search and verify steps report int result codes or isOk
 * flags instead.
 */
package com.garvato.core.im;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

/**
 * IM 好友相关的通知
 */
public interface IImFriendClient extends ICoreClient {

	void onRequestFriendList(List<ImFriendInfo> friendList, CoreError error);

	/**
	 * @param context the context the base info request was tagged with
	 */
	void onRequestImBaseUserInfo(List<ImFriendInfo> infoList, Map<Long, String> context, CoreError error);

	void onRequestImDetailUserInfo(ImFriendInfo friendInfo, CoreError error);

	/**
	 * The statuses are keyed by uid, so one callback covers every friend that was asked about.
	 */
	void onRequestFriendOnlineStatus(Map<Long, ImFriendInfo.ImOnlineStatus> statusMap, CoreError error);

	void onFriendInfoChangedNotify(ImFriendInfo friendInfo);

	/**
	 * Unlike onRequestFriendOnlineStatus, a pushed change covers a single uid.
	 */
	void onFriendOnlineStatusChangedNotify(long uid, ImFriendInfo.ImOnlineStatus status);

	void onDeleteFriendNotify(long uid, CoreError error);

	void onDeleteFriendFolderNotify(int folderId, CoreError error);

	/**
	 * An added friend arrives with the folder it was placed in and its full info.
	 */
	void onAddFriendNotify(long uid, int folderId, ImFriendInfo friendInfo);

	void onSearchAddBuddyByScoreRes(int resCode, boolean isOk, int score);

	void onSearchAddBuddyByJiFenRes(int resCode, boolean isOk, int score);

	/**
	 * Here the buddy uid is an int, while the list and notify callbacks above use long uids.
	 */
	void onSearchBuddyResVer2(int resCode, int buddyUid, int reasonCode, String resDesc, String buddyName, int ranId);

	void onAnswerByQuestionRes(int friendId, boolean isOk);

	void onRequestAddFriendStrategy(long buddyUid, int tactics, int verifyType, String verifyDesc, String verifyKey,
			String verifyDefAns);

	void onReqAddBuddyByQuestionRes(int friendId, boolean isOk, int verifyType, String verifyDesc, String verifyQuestion);

	/**
	 * searchType is a single byte, with the range and result count beside the overall searchRes
	 * code.
	 */
	void onSearchBuddyResReturn(int searchRes, int range, int resultNum, byte searchType);

	void onReqAddBuddyVerifyRes(int uid, int rc, int folderId, String buddyRes, String resTip, String key, int rank);

	void onAddFolderRes(int resCode, int folderId, String folderName);

	void onRecvAddMeReq(int peerUid, String name, String tip, String reserve);

	void updateFriendRemarkInfo(long uid, String remark);

	void requestFriendStatusChangeChannelInfo(List<ImFriendInfo> friendInfos);

	void updateChatChannelTopBar(long uid, long channelId);

	/**
	 * The own verification settings carry a score and an isNeedReVerify flag as well as the
	 * question and verify data.
	 */
	void setAddFriendVerity(int resCode, int tactics, String question, String verifyData, int score,
			boolean isNeedReVerify);

	void requestMyAddFriendVerity(int resCode, int tactics, String question, String answer, int score,
			boolean isNeedReVerify);
}
