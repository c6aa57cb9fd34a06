package com.garvato.core.message;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbReadyClient;

import java.util.List;

/**
 * Reads the message list from MessageListDbCore and hands it on. Any change of the stored list,
 * and any switch of the IM database, reads it again, so the list and the unread total stay
 * current.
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
