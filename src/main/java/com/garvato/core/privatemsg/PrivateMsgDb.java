package com.garvato.core.privatemsg;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The private message database ("<uid>_private_msg.db"). Every method queues one DbCommand; the
 * results reach IPrivateMsgDbClient (or IPrivateMsgClient, or the given Callback) on the main
 * thread.
 */
public class PrivateMsgDb extends AbstractBaseDb implements IPrivateMsgDbCore {

	private static final String TAG = "PrivateMsgDb";

	/**
	 * Result of one call, on the main thread.
	 */
	public interface Callback<T> {
		void onCallback(boolean success, T result);
	}

	@SuppressWarnings("unchecked")
	private Dao<PrivateMsgInfo, Integer> msgDao() throws SQLException {
		return getDao(PrivateMsgInfo.class);
	}

	/**
	 * Stores the info message unless ignoreIfSameWithLatest is set and the newest message of the
	 * conversation is the same info text; a stored one is handed to onInsertInfoPrivateMsgInfo.
	 */
	@Override
	public void insertInfoMsg(final String conversationId, final PrivateMsgInfo info, final boolean ignoreIfSameWithLatest) {
		if (info == null) {
			return;
		}
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				Dao<PrivateMsgInfo, Integer> dao = msgDao();
				if (ignoreIfSameWithLatest) {
					PrivateMsgInfo latest = dao.queryBuilder().orderBy(PrivateMsgInfo.MTIME, false)
							.where().eq(PrivateMsgInfo.CONVERSATION_ID, conversationId).queryForFirst();
					if (latest != null && latest.privateMsgType == PrivateMsgInfo.PrivateMsgType.INFO_MSG
							&& latest.msgText != null && latest.msgText.equals(info.msgText)) {
						result.resultObject = Boolean.FALSE;
						return;
					}
				}
				info.conversation_id = conversationId;
				dao.create(info);
				result.resultObject = Boolean.TRUE;
			}

			@Override
			public void onSucceed(Object inserted) {
				if (Boolean.TRUE.equals(inserted)) {
					notifyClients(IPrivateMsgClient.class, "onInsertInfoPrivateMsgInfo", true, info);
				} else {
					Logger2.debug(TAG, "insertInfoMsg same as the latest, not stored: " + info.msgText);
				}
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "insertInfoMsg failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgClient.class, "onInsertInfoPrivateMsgInfo", false, info);
			}
		});
	}

	@Override
	public void queryPrivateMsgConversationSnapshotList() {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				List<PrivateMsgInfo> all = msgDao().queryBuilder().orderBy(PrivateMsgInfo.MTIME, true).query();
				Map<String, PrivateMsgConversationSnapshot> byConversation = new LinkedHashMap<String, PrivateMsgConversationSnapshot>();
				for (PrivateMsgInfo msg : all) {
					if (msg.conversation_id == null) {
						continue;
					}
					PrivateMsgConversationSnapshot snapshot = byConversation.get(msg.conversation_id);
					if (snapshot == null) {
						snapshot = new PrivateMsgConversationSnapshot();
						snapshot.mRemoteUid = remoteUid(msg.conversation_id);
						byConversation.put(msg.conversation_id, snapshot);
					}
					if (isUnread(msg)) {
						snapshot.mUnreadMsgCount++;
					}
					snapshot.mLatestPrivateMsg = msg;
				}
				List<PrivateMsgConversationSnapshot> list = new ArrayList<PrivateMsgConversationSnapshot>(byConversation.values());
				Collections.sort(list, new Comparator<PrivateMsgConversationSnapshot>() {
					@Override
					public int compare(PrivateMsgConversationSnapshot l, PrivateMsgConversationSnapshot r) {
						long lt = l.mLatestPrivateMsg.mTime;
						long rt = r.mLatestPrivateMsg.mTime;
						return lt > rt ? -1 : (lt < rt ? 1 : 0);
					}
				});
				result.resultObject = list;
			}

			@Override
			public void onSucceed(Object list) {
				notifyClients(IPrivateMsgDbClient.class, "onQueryConversationSanpshotList", true, list);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "queryPrivateMsgConversationSnapshotList failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onQueryConversationSanpshotList", false, null);
			}
		});
	}

	/**
	 * Stores the message: a message with an id, or with a server seq id already stored, has the
	 * listed fields (all stored fields when newFields is null) written onto its row; any other is
	 * inserted. The callback gets the message itself, now carrying the row's id.
	 */
	@Override
	public void savePrivateMsg(final PrivateMsgInfo info, final List<String> newFields, final Callback<PrivateMsgInfo> callback) {
		if (info == null) {
			return;
		}
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				saveOne(msgDao(), info, newFields);
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onSavePrivateMsg", true, info);
				if (callback != null) {
					callback.onCallback(true, info);
				}
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "savePrivateMsg failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onSavePrivateMsg", false, info);
				if (callback != null) {
					callback.onCallback(false, info);
				}
			}
		});
	}

	@Override
	public void savePrivateMsg(final List<PrivateMsgInfo> infos, final List<String> newFields, final Callback<List<PrivateMsgInfo>> callback) {
		if (infos == null) {
			return;
		}
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				final Dao<PrivateMsgInfo, Integer> dao = msgDao();
				try {
					dao.callBatchTasks(new Callable<Void>() {
						@Override
						public Void call() throws Exception {
							for (PrivateMsgInfo info : infos) {
								if (info != null) {
									saveOne(dao, info, newFields);
								}
							}
							return null;
						}
					});
				} catch (SQLException e) {
					throw e;
				} catch (Exception e) {
					throw new SQLException(e);
				}
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onBatchSavePrivateMsg", true, infos);
				if (callback != null) {
					callback.onCallback(true, infos);
				}
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "savePrivateMsg list failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onBatchSavePrivateMsg", false, infos);
				if (callback != null) {
					callback.onCallback(false, infos);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void saveOne(Dao<PrivateMsgInfo, Integer> dao, PrivateMsgInfo info, List<String> newFields) throws SQLException {
		PrivateMsgInfo stored = null;
		if (info.id > 0) {
			stored = dao.queryForId(info.id);
		} else if (info.seqId > 0) {
			stored = dao.queryBuilder().where().eq(PrivateMsgInfo.SEQ_ID, info.seqId).queryForFirst();
		}
		if (stored == null) {
			if (info.id > 0) {
				dao.createOrUpdate(info);
			} else {
				dao.create(info);
			}
		} else {
			stored.update(info, newFields);
			dao.update(stored);
			info.update(stored);
		}
	}

	@Override
	public void queryMaxMsgSeqId() {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				Dao<PrivateMsgExtraData, Integer> dao = getDao(PrivateMsgExtraData.class);
				PrivateMsgExtraData data = dao.queryForId(PrivateMsgExtraData.ROW_ID);
				result.resultObject = data != null ? data.maxSynchronousSeqId : 0L;
			}

			@Override
			public void onSucceed(Object seq) {
				notifyClients(IPrivateMsgDbClient.class, "onQueryMaxMsgSeqid", true, seq);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "queryMaxMsgSeqId failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onQueryMaxMsgSeqid", false, 0L);
			}
		});
	}

	@Override
	public void updateMaxSynchronousSeqId(final long seqId) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				Dao<PrivateMsgExtraData, Integer> dao = getDao(PrivateMsgExtraData.class);
				PrivateMsgExtraData data = dao.queryForId(PrivateMsgExtraData.ROW_ID);
				if (data == null) {
					data = new PrivateMsgExtraData();
				}
				data.maxSynchronousSeqId = seqId;
				dao.createOrUpdate(data);
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onUpdateMaxSynchronousSeqId", true);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "updateMaxSynchronousSeqId failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onUpdateMaxSynchronousSeqId", false);
			}
		});
	}

	@Override
	public void queryUnreadMsgCount() {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				result.resultObject = (int) unreadQuery(msgDao(), 0).countOf();
			}

			@Override
			public void onSucceed(Object count) {
				notifyClients(IPrivateMsgDbClient.class, "onQueryUnreadPrivateMsgCount", true, count);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "queryUnreadMsgCount failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onQueryUnreadPrivateMsgCount", false, 0);
			}
		});
	}

	@Override
	public void queryUnreadMsgCountByUid(final long fromUid) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				result.resultObject = (int) unreadQuery(msgDao(), fromUid).countOf();
			}

			@Override
			public void onSucceed(Object count) {
				notifyClients(IPrivateMsgDbClient.class, "onQueryUnreadPrivateMsgCountByUid", true, count);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "queryUnreadMsgCountByUid failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onQueryUnreadPrivateMsgCountByUid", false, 0);
			}
		});
	}

	/**
	 * Unread: received private messages (not info lines) not yet read; from one sender when
	 * fromUid is positive.
	 */
	private QueryBuilder<PrivateMsgInfo, Integer> unreadQuery(Dao<PrivateMsgInfo, Integer> dao, long fromUid) throws SQLException {
		QueryBuilder<PrivateMsgInfo, Integer> qb = dao.queryBuilder();
		Where<PrivateMsgInfo, Integer> where = qb.where().eq(PrivateMsgInfo.READ_STATUS, PrivateMsgInfo.NOT_READ)
				.and().eq(PrivateMsgInfo.IS_SEND, 0)
				.and().eq(PrivateMsgInfo.MSG_TYPE, PrivateMsgInfo.PrivateMsgType.PRIVATE_MSG);
		if (fromUid > 0) {
			where.and().eq(PrivateMsgInfo.FROM_UID, fromUid);
		}
		return qb;
	}

	private static boolean isUnread(PrivateMsgInfo msg) {
		return msg.readStatus == PrivateMsgInfo.NOT_READ && msg.isSend == 0
				&& msg.privateMsgType == PrivateMsgInfo.PrivateMsgType.PRIVATE_MSG;
	}

	/**
	 * Conversation ids put the local user first: "<me>:<other>".
	 */
	private static long remoteUid(String conversationId) {
		int i = conversationId.indexOf(':');
		try {
			return Long.parseLong(i >= 0 ? conversationId.substring(i + 1) : conversationId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void updateReadedByConversationId(final String cid) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder<PrivateMsgInfo, Integer> ub = msgDao().updateBuilder();
				ub.updateColumnValue(PrivateMsgInfo.READ_STATUS, PrivateMsgInfo.READ);
				ub.where().eq(PrivateMsgInfo.CONVERSATION_ID, cid);
				ub.update();
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onUpdateReadedByConversationId", true, cid);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "updateReadedByConversationId failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onUpdateReadedByConversationId", false, cid);
			}
		});
	}

	/**
	 * Unread count of all conversations and the newest private message; the result goes to the
	 * callback, or without one to onQueryUnreadPrivateMsgCountAndLatestMsg.
	 */
	@Override
	public void queryUnreadPrivateMsgCountAndLatestPrivateMsg(final Callback<PrivateMsgConversationSnapshot> callback) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				Dao<PrivateMsgInfo, Integer> dao = msgDao();
				PrivateMsgConversationSnapshot snapshot = new PrivateMsgConversationSnapshot();
				snapshot.mUnreadMsgCount = (int) unreadQuery(dao, 0).countOf();
				snapshot.mLatestPrivateMsg = dao.queryBuilder().orderBy(PrivateMsgInfo.MTIME, false)
						.where().eq(PrivateMsgInfo.MSG_TYPE, PrivateMsgInfo.PrivateMsgType.PRIVATE_MSG).queryForFirst();
				if (snapshot.mLatestPrivateMsg != null) {
					snapshot.mRemoteUid = snapshot.mLatestPrivateMsg.isSend == 1
							? snapshot.mLatestPrivateMsg.toUid : snapshot.mLatestPrivateMsg.fromUid;
				}
				result.resultObject = snapshot;
			}

			@Override
			public void onSucceed(Object o) {
				PrivateMsgConversationSnapshot snapshot = (PrivateMsgConversationSnapshot) o;
				if (callback != null) {
					callback.onCallback(true, snapshot);
				} else {
					notifyClients(IPrivateMsgDbClient.class, "onQueryUnreadPrivateMsgCountAndLatestMsg", true,
							snapshot.mUnreadMsgCount, snapshot.mLatestPrivateMsg);
				}
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "queryUnreadPrivateMsgCountAndLatestPrivateMsg failed: " + error.message, error.throwable);
				if (callback != null) {
					callback.onCallback(false, null);
				} else {
					notifyClients(IPrivateMsgDbClient.class, "onQueryUnreadPrivateMsgCountAndLatestMsg", false, 0, null);
				}
			}
		});
	}

	@Override
	public void cleanPrivateMsg() {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				msgDao().deleteBuilder().delete();
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onCleanPrivateMsg", true);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "cleanPrivateMsg failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onCleanPrivateMsg", false);
			}
		});
	}

	@Override
	public void deletePrivateMsg(final int id) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				msgDao().deleteById(id);
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onDeletePrivateMsg", true, id);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "deletePrivateMsg failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onDeletePrivateMsg", false, id);
			}
		});
	}

	/**
	 * The list reaches the client as given, deleted or, on failure, still stored.
	 */
	@Override
	public void batchDeletePrivateMsg(final List<PrivateMsgInfo> list) {
		if (list == null) {
			return;
		}
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				List<Integer> ids = new ArrayList<Integer>();
				for (PrivateMsgInfo info : list) {
					if (info != null) {
						ids.add(info.id);
					}
				}
				if (!ids.isEmpty()) {
					msgDao().deleteIds(ids);
				}
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onBatchDeletePrivateMsg", true, list);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "batchDeletePrivateMsg failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onBatchDeletePrivateMsg", false, list);
			}
		});
	}

	@Override
	public void deletePrivateMsgByConversationId(final String conversationId) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				DeleteBuilder<PrivateMsgInfo, Integer> db = msgDao().deleteBuilder();
				db.where().eq(PrivateMsgInfo.CONVERSATION_ID, conversationId);
				db.delete();
			}

			@Override
			public void onSucceed(Object o) {
				notifyClients(IPrivateMsgDbClient.class, "onDeletePrivateMsgByConversationId", true, conversationId);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "deletePrivateMsgByConversationId failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onDeletePrivateMsgByConversationId", false, conversationId);
			}
		});
	}

	/**
	 * Oldest first.
	 */
	@Override
	public void queryAllPrivateMsgByConversationId(final String cid) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				result.resultObject = msgDao().queryBuilder().orderBy(PrivateMsgInfo.MTIME, true)
						.where().eq(PrivateMsgInfo.CONVERSATION_ID, cid).query();
			}

			@Override
			public void onSucceed(Object list) {
				notifyClients(IPrivateMsgDbClient.class, "onQueryAllPrivateMsgByConversationId", true, list);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "queryAllPrivateMsgByConversationId failed: " + error.message, error.throwable);
				notifyClients(IPrivateMsgDbClient.class, "onQueryAllPrivateMsgByConversationId", false, null);
			}
		});
	}
}
