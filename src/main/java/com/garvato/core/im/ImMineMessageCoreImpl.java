package com.garvato.core.im;

import android.os.Looper;

import com.im.outlet.ImOutlet;
import com.yy.mobile.SdkMessageHandler;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "My messages": the private message entry, the other mine messages and the system messages,
 * stored in the IM database; friend requests and group invitations are kept as system messages.
 * The core keeps the unread total and the system message list of the latest queries; every change
 * of the stored messages queries the unread total again, which reaches
 * IMineMessageClient.onQuestQueryAllMineMessageTipCount.
 */
public class ImMineMessageCoreImpl extends AbstractBaseCore implements IImMineMessageCore {

	private static final String TAG = "ImMineMessageCoreImpl";

	/** Result code of onQuerySecureWap when the value cannot be had. */
	private static final int WAP_RESULT_UNAVAILABLE = -1;

	private final IImDbCore imDb;

	private long unreadCache;

	private List<SysMessageInfo> sysMessageCache = new ArrayList<SysMessageInfo>();

	private final Map<String, Integer> wapMsgUrl = new HashMap<String, Integer>();

	private boolean scroll;

	/**
	 * An invitation into a group reaches the invitee as a system message waiting to be accepted.
	 * The IM event gives the invitee before the inviter (ImGroupCoreImpl logs them so).
	 */
	private final SdkMessageHandler sdkHandler = new SdkMessageHandler(Looper.getMainLooper()) {
		@SdkMessageHandler.HandleMessage(id = 43026)
		public void onInviteUserToGroupOrFolder(int groupId, int folderId, int inviteeId, int inviterId, int checkSum,
				String idtMsg, String extMsg, int type) {
			SysMessageInfo info = new SysMessageInfo();
			info.msgType = MineMsgType.AddGroup;
			info.senderUid = inviterId;
			info.senderGid = groupId;
			info.senderFid = folderId;
			info.msgText = idtMsg;
			info.inviteAddGroupCheckSum = checkSum;
			info.inviteAddGroupType = type;
			keepWaiting(info);
			// the invitation's page (GroupDetailInfoActivity) shows the group from what the group
			// core knows of groups that are not mine yet
			CoreManager.getCore(IImGroupCore.class).requestBaseGroupInfo(Collections.singletonList((long) groupId));
		}
	};

	public ImMineMessageCoreImpl() {
		imDb = DbManager.getDb(IImDbCore.class);
		CoreManager.addClient(this);
		ImOutlet.registerHandler(sdkHandler);
	}

	@Override
	public void requestQueryAllMineMessageList() {
		imDb.queryAllMineMessageList();
	}

	@Override
	public void requestQueryAllSysMessageList() {
		imDb.queryAllSysMessageList();
	}

	@Override
	public void requestQueryAllMineMessageTipCount() {
		imDb.queryAllMineMessageUnReadCount();
	}

	@Override
	public void requestQueryAllMineMessageUnReadCount() {
		imDb.queryAllMineMessageUnReadCount();
	}

	@Override
	public void requestInsertOrUpdatePrivateMsg(MineMessageInfo message) {
		if (message == null) {
			return;
		}
		imDb.insertOrUpdatePrivateMessage(message);
		requestUpdateMineMsgCount();
	}

	@Override
	public void requestBatchInsertOrUpdateSysMessage(List<SysMessageInfo> sysMessageInfoList) {
		imDb.batchInsertOrUpdateSysMessage(sysMessageInfoList);
	}

	@Override
	public void requestDeleteSysMessage(long id) {
		imDb.deleteSysMessageById(id);
	}

	/**
	 * Sets how others may add me as a friend: type 1 asks for verification, 2 refuses everyone, 3
	 * asks for at least score points, 4 asks the question, 5 asks the question and then
	 * verification.
	 */
	@Override
	public void requestWaitCheckBud2(int score, int type, String answer, String extra, String question, byte isWpa) {
		IImFriendCore friendCore = CoreManager.getCore(IImFriendCore.class);
		Logger2.info(TAG, "requestWaitCheckBud2 type = " + type + ", score = " + score);
		switch (type) {
			case 1:
				friendCore.setAddBuddyNeedVerify();
				break;
			case 2:
				friendCore.setAddBuddyRejectVerify();
				break;
			case 3:
				friendCore.setAddBuddyScoreLimit(score);
				break;
			case 4:
				friendCore.setAddBuddyQuestionLimit(question, answer);
				break;
			case 5:
				friendCore.setTwoAddFriendVerify(question, answer);
				break;
			default:
				Logger2.warn(TAG, "requestWaitCheckBud2 unknown type " + type);
				break;
		}
	}

	@Override
	public void requestDeletePrivateMsgMessage() {
		imDb.requestDeletePrivateMsgMessage();
		requestUpdateMineMsgCount();
	}

	@Override
	public void requestInsertOrUpdateMineMessage(List<MineMessageInfo> list) {
		imDb.batchInsertOrUpdateMineMessage(list);
		requestUpdateMineMsgCount();
	}

	/**
	 * The secure-page setting of a message type comes from the IM service, which this build does
	 * not reach; the answer reports it unavailable and the known values stay as they are.
	 */
	@Override
	public void requestWapMsgUrl(String type) {
		Logger2.info(TAG, "requestWapMsgUrl type = " + type + ", known = " + wapMsgUrl.get(type));
		notifyClients(IMineMessageClient.class, "onQuerySecureWap", WAP_RESULT_UNAVAILABLE);
	}

	@Override
	public Map<String, Integer> getWapMsgUrl() {
		return Collections.unmodifiableMap(wapMsgUrl);
	}

	@Override
	public int getWapMsgUrl(String type) {
		Integer value = wapMsgUrl.get(type);
		return value != null ? value : 0;
	}

	@Override
	public void requestClearMineMessageUnReadCountById(long id) {
		imDb.clearMineMessageUnReadCountById(id);
		requestUpdateMineMsgCount();
	}

	@Override
	public void requestDeleteMineMessageById(long id) {
		imDb.deleteMineMessageById(id);
		requestUpdateMineMsgCount();
	}

	@Override
	public void requestUpdateMineMsgCount() {
		imDb.queryAllMineMessageUnReadCount();
	}

	@Override
	public void deleteAllSysMessages() {
		imDb.deleteAllSysMsg();
	}

	@Override
	public int requestUnReadCache() {
		return (int) unreadCache;
	}

	/**
	 * The system message of this type about group id from user operateTime has been handled: it
	 * is marked passed.
	 */
	@Override
	public void requestUpdateCacheData(long id, long operateTime, MineMsgType type) {
		for (SysMessageInfo info : sysMessageCache) {
			if (info != null && info.senderGid == id && info.senderUid == operateTime && info.msgType == type) {
				info.status = SysMessageInfo.SysMsgStatus.PASSED;
				imDb.updateSysMessageStatus(info.id, SysMessageInfo.SysMsgStatus.PASSED);
				return;
			}
		}
		Logger2.info(TAG, "requestUpdateCacheData no cached message, id = " + id + ", uid = " + operateTime + ", type = " + type);
	}

	@Override
	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean getScroll() {
		return scroll;
	}

	@CoreEvent(coreClientClass = IMineMessageClient.class)
	public void onQuestQueryAllMineMessageTipCount(long count, int errorCode) {
		if (errorCode == 0) {
			unreadCache = count;
		}
	}

	@CoreEvent(coreClientClass = IMineMessageClient.class)
	public void onQuerySysMessageList(int resultCode, List<SysMessageInfo> list) {
		if (resultCode == 0 && list != null) {
			sysMessageCache = new ArrayList<SysMessageInfo>(list);
		}
	}

	/**
	 * Someone asks to become my friend (ImFriendCoreImpl, IM event 42007): the request is kept as a
	 * system message waiting to be passed.
	 */
	@CoreEvent(coreClientClass = IImFriendClient.class)
	public void onRecvAddMeReq(int peerUid, String name, String tip, String reserve) {
		SysMessageInfo info = new SysMessageInfo();
		info.msgType = MineMsgType.AddFriend;
		info.senderUid = peerUid;
		info.senderName = name;
		info.msgText = tip;
		keepWaiting(info);
	}

	/** Keeps a request or invitation as a system message waiting to be passed, received now. */
	private void keepWaiting(SysMessageInfo info) {
		info.status = SysMessageInfo.SysMsgStatus.UNPASS;
		info.sendTime = System.currentTimeMillis();
		imDb.createOrUpdateSysMessage(info);
	}

	/** He became my friend: his request among the system messages is passed. */
	@CoreEvent(coreClientClass = IImFriendClient.class)
	public void onAddFriendNotify(long uid, int folderId, ImFriendInfo friend) {
		for (SysMessageInfo info : sysMessageCache) {
			if (info.senderUid == uid && info.msgType == MineMsgType.AddFriend && info.status != SysMessageInfo.SysMsgStatus.PASSED) {
				imDb.updateSysMessageStatus(info.id, SysMessageInfo.SysMsgStatus.PASSED);
			}
		}
	}

	/** I joined the group I was invited into: the invitation is passed. */
	@CoreEvent(coreClientClass = IImGroupClient.class)
	public void onAcceptInvitationNotify(long groupId, long folderId, long inviterId, boolean fromDefaultFolder, CoreError error) {
		if (error == null) {
			requestUpdateCacheData(groupId, inviterId, MineMsgType.AddGroup);
		}
	}

	@CoreEvent(coreClientClass = IImDbClient.class)
	public void onSysMsgDbChanged() {
		requestUpdateMineMsgCount();
		requestQueryAllSysMessageList();
	}

	@CoreEvent(coreClientClass = IImDbReadyClient.class)
	public void onImLoginDbReady(String dbName) {
		onDbReady();
	}

	@CoreEvent(coreClientClass = IImDbReadyClient.class)
	public void onAuthLoginDbReady(String dbName) {
		onDbReady();
	}

	@CoreEvent(coreClientClass = IImDbReadyClient.class)
	public void onLastAccountDbReady(String dbName) {
		onDbReady();
	}

	/**
	 * Another user's database: the caches are read again from it.
	 */
	private void onDbReady() {
		unreadCache = 0;
		sysMessageCache = new ArrayList<SysMessageInfo>();
		requestUpdateMineMsgCount();
		requestQueryAllSysMessageList();
	}
}
