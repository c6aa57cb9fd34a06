package com.garvato.core.message;

import android.util.LongSparseArray;
import android.util.Pair;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreError;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyInfo;
import com.yy.mobile.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Reads the message list from MessageListDbCore and hands it on. Any change of the stored list,
 * and any switch of the IM database, reads it again, so the list and the unread total stay
 * current. 1v1 messages sent and received are written to the list as the IM core announces them.
 */
public class MessageListCoreImpl extends AbstractBaseCore implements MessageListCore {

	private static final String TAG = "MessageListCoreImpl";

	/** Tags the queries of this core, so answers to other callers' queries are left alone. */
	private final Object queryContext = new Object();

	private final MessageListDbCore messageDb;

	private final IImDbCore imDb;

	/** The newest 1v1 message by peer uid; its row is written once the IM database counts the unread ones. */
	private final LongSparseArray<Im1v1MsgInfo> latestPersonal = new LongSparseArray<>();

	private int unreadTotal = -1;

	public MessageListCoreImpl() {
		messageDb = DbManager.getDb(MessageListDbCore.class);
		imDb = DbManager.getDb(IImDbCore.class);
		CoreManager.addClient(this);
	}

	@Override
	public void reqMessageList() {
		messageDb.queryAllRecords(queryContext);
	}

	@Override
	public void setUnreadCount(long entityId, MessageListInfo.MsgType msgType, long count) {
		messageDb.setUnreadCount(entityId, msgType, count);
		if (msgType == MessageListInfo.MsgType.SYSTEM && count == 0) {
			// the system messages are read: the IM database counts them so from now on
			imDb.clearSysMsgReadState();
		}
	}

	@CoreEvent(coreClientClass = IMessageClient.class)
	public void onGetDbMsgList(Object context, List<MessageListInfo> list) {
		if (context != queryContext) {
			return;
		}
		Logger2.debug(TAG, "onGetDbMsgList size = " + (list != null ? list.size() : -1));
		nameGroupRows(list);
		notifyClients(IMessageClient.class, "onGetMsgList", context, list);
		int total = 0;
		if (list != null) {
			for (MessageListInfo info : list) {
				if (info != null && info.unreadCount > 0) {
					total += info.unreadCount;
				}
			}
		}
		updateUnreadTotal(total);
	}

	@CoreEvent(coreClientClass = IMessageClient.class)
	public void onMessageDbChanged() {
		reqMessageList();
	}

	/** The guilds' or groups' details came in: the rows take their names when the list is read. */
	@CoreEvent(coreClientClass = ISociatyGroupClient.class)
	public void onSociatyCacheChanged() {
		reqMessageList();
	}

	@CoreEvent(coreClientClass = IImGroupClient.class)
	public void onRequestDetailGroupInfo(List<ImGroupInfo> groupList, CoreError error) {
		reqMessageList();
	}

	/** A group's row, as read, takes its group's name (a row stores the name its last message found). */
	private void nameGroupRows(List<MessageListInfo> list) {
		for (int i = 0; list != null && i < list.size(); i++) {
			MessageListInfo row = list.get(i);
			if (row != null && (row.msgType == MessageListInfo.MsgType.SOCIATY || row.msgType == MessageListInfo.MsgType.GROUP_CHAT)) {
				row.updateBy(namingGroup(row.entityId));
			}
		}
	}

	/**
	 * The group that names a row: as the group core holds it, or, while that has no name (the group
	 * core learns a guild one created at the next group list), as the sociaty cache does.
	 */
	private ImGroupInfo namingGroup(long gid) {
		ImGroupInfo group = CoreManager.getCore(IImGroupCore.class).getGroupInfo(gid, gid);
		if (group != null && !StringUtils.isEmpty(group.groupName)) {
			return group;
		}
		SociatyInfo sociaty = CoreManager.getCore(SociatyCacheCore.class).getSociatyById(gid);
		return sociaty != null ? sociaty.getGroup() : group;
	}

	@CoreEvent(coreClientClass = IImDbReadyClient.class)
	public void onImLoginDbReady(String dbName) {
		reqMessageList();
	}

	@CoreEvent(coreClientClass = IImDbReadyClient.class)
	public void onAuthLoginDbReady(String dbName) {
		reqMessageList();
	}

	@CoreEvent(coreClientClass = IImDbReadyClient.class)
	public void onLastAccountDbReady(String dbName) {
		reqMessageList();
	}

	/**
	 * A 1v1 message went out (IIm1v1Core announces it to the message tab): the peer's row takes it.
	 */
	@CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onNotifyMsgTabNewMsgs(LongSparseArray<List<Im1v1MsgInfo>> newMsgs) {
		for (int i = 0; newMsgs != null && i < newMsgs.size(); i++) {
			savePersonalRecord(newMsgs.keyAt(i), newMsgs.valueAt(i));
		}
	}

	/**
	 * 1v1 messages came in, by peer uid (blacklisted senders left out).
	 */
	@CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> msgs, boolean continued) {
		if (msgs != null) {
			for (Map.Entry<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> e : msgs.entrySet()) {
				savePersonalRecord(e.getKey(), e.getValue() != null ? e.getValue().first : null);
			}
		}
	}

	/**
	 * The row of a 1v1 chat is keyed by the peer's uid and shows its newest message; the unread
	 * count is asked of the IM database after the messages are saved there.
	 */
	private void savePersonalRecord(long peerUid, List<Im1v1MsgInfo> msgs) {
		if (msgs != null && !msgs.isEmpty()) {
			latestPersonal.put(peerUid, msgs.get(msgs.size() - 1));
			imDb.queryCountOf1v1UnreadMsg(peerUid, (int) CoreManager.getAuthCore().getUserId());
		}
	}

	@CoreEvent(coreClientClass = IImDbClient.class)
	public void onQueryCountOf1v1UnreadMsg(boolean success, long peerUid, long count) {
		// a failed count (0) still writes the row, so the message shows; the answer to a count
		// the chat screen asked (before it marked the chat read) finds no row waiting and is left
		Im1v1MsgInfo latest = latestPersonal.get(peerUid);
		latestPersonal.remove(peerUid);
		if (latest != null) {
			MessageListInfo info = new MessageListInfo(latest, peerUid);
			info.unreadCount = (int) count;
			messageDb.insertOrUpdateRecord(info);
		}
	}

	/**
	 * The chat with the peer was opened (IIm1v1Core.confirmMsgState 17): its row has nothing unread.
	 */
	@CoreEvent(coreClientClass = IIm1v1MsgClient.class)
	public void onBuddyAllMsgReaded(long peerUid) {
		messageDb.setUnreadCount(peerUid, MessageListInfo.MsgType.PERSONAL, 0);
	}

	/**
	 * The group chat was opened (IImGroupMsgCore.enterImGroupFolder): its row has nothing unread.
	 */
	@CoreEvent(coreClientClass = IImGroupMsgClient.class)
	public void onGroupMsgReaded(long gid, long fid) {
		ImGroupInfo group = CoreManager.getCore(IImGroupCore.class).getGroupInfo(gid, fid);
		messageDb.setUnreadCount(gid, group != null && !group.isSociatyGroup() ? MessageListInfo.MsgType.GROUP_CHAT : MessageListInfo.MsgType.SOCIATY, 0);
	}

	/** A message of a group's own folder: its row takes the newest message and unread count. */
	@CoreEvent(coreClientClass = IImGroupMsgClient.class)
	public void onReceiveLatestMsg(ImGroupMsgInfo msg) {
		if (msg != null && msg.groupId == msg.folderId) {
			imDb.queryLatestSociatyMsg(msg.groupId, queryContext, 0);
		}
	}

	@CoreEvent(coreClientClass = IImDbClient.class)
	public void onGetLatestSociatyMsg(ImGroupMsgInfo msg, Object context, int unread) {
		if (context == queryContext && msg != null) {
			MessageListInfo info = new MessageListInfo(msg);
			info.unreadCount = unread;
			// the row takes the group's name; a group that is no sociaty opens as a group chat
			ImGroupInfo group = CoreManager.getCore(IImGroupCore.class).getGroupInfo(msg.groupId, msg.folderId);
			info.updateBy(namingGroup(msg.groupId));
			if (group != null && !group.isSociatyGroup()) {
				info.msgType = MessageListInfo.MsgType.GROUP_CHAT;
			}
			messageDb.insertOrUpdateRecord(info);
		}
	}

	/** The system messages changed: the 消息助手 row takes the newest one and the unread count. */
	@CoreEvent(coreClientClass = IImDbClient.class)
	public void onSysMsgDbChanged() {
		imDb.queryLatestSysMsg(queryContext);
	}

	@CoreEvent(coreClientClass = IImDbClient.class)
	public void onGetLatestSysMsg(SysMessageInfo msg, int unread, Object context) {
		if (context == queryContext && msg != null) {
			messageDb.insertOrUpdateRecord(new MessageListInfo(msg, unread));
		}
	}

	/**
	 * The IM database closes on logout; the list empties with it.
	 */
	@CoreEvent(coreClientClass = IAuthClient.class)
	public void onLogout() {
		latestPersonal.clear();
		notifyClients(IMessageClient.class, "onGetMsgList", queryContext, null);
		updateUnreadTotal(0);
	}

	private void updateUnreadTotal(int total) {
		if (total != unreadTotal) {
			unreadTotal = total;
			notifyClients(IMessageClient.class, "onUnReadCountChanged", total);
		}
	}
}
