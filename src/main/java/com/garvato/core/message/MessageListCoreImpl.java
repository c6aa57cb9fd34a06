package com.garvato.core.message;

import android.util.LongSparseArray;
import android.util.Pair;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.Im1v1MsgInfo;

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

	private int unreadTotal = -1;

	public MessageListCoreImpl() {
		messageDb = DbManager.getDb(MessageListDbCore.class);
		CoreManager.addClient(this);
	}

	@Override
	public void reqMessageList() {
		messageDb.queryAllRecords(queryContext);
	}

	@Override
	public void setUnreadCount(long entityId, MessageListInfo.MsgType msgType, long count) {
		messageDb.setUnreadCount(entityId, msgType, count);
	}

	@CoreEvent(coreClientClass = IMessageClient.class)
	public void onGetDbMsgList(Object context, List<MessageListInfo> list) {
		if (context != queryContext) {
			return;
		}
		Logger2.debug(TAG, "onGetDbMsgList size = " + (list != null ? list.size() : -1));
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

	/** The row of a 1v1 chat is keyed by the peer's uid and shows its newest message. */
	private void savePersonalRecord(long peerUid, List<Im1v1MsgInfo> msgs) {
		if (msgs != null && !msgs.isEmpty()) {
			messageDb.insertOrUpdateRecord(new MessageListInfo(msgs.get(msgs.size() - 1), peerUid));
		}
	}

	/**
	 * The IM database closes on logout; the list empties with it.
	 */
	@CoreEvent(coreClientClass = IAuthClient.class)
	public void onLogout() {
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
