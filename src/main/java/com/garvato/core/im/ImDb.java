/*
 * msgDao creates each conversation table the first time it is touched. It caches one DAO per table
 * name and drops that cache when the open database's helper changes. Three command kinds carry the
 * work: NotifyCommand sends both success and failure to one named client method, with failArgs
 * filling the failure arguments; SilentCommand only logs; and SysChangeCommand adds the
 * ON_SYS_MSG_DB_CHANGED broadcast on success. Paged reads go through pageBefore, which anchors on
 * a (timestamp, local seq id) pair. myUserId, set from outside, decides which imported messages
 * count as the user's own and whose group read points are read.
 */
package com.garvato.core.im;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;
import com.garvato.core.db.DbHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM database of the logged-in user ("<uid>.db"): friends, groups and folders (sociaties
 * among them), the read points of the group folders, the system and "mine" messages, and the
 * chat messages. The messages of each buddy live in their own table "im_1v1_msg_<uid>", those of
 * each group folder in "im_group_msg_<gid>_<fid>". Every method queues one DbCommand; the results
 * reach IImDbClient (and IMineMessageClient for the mine and system lists) on the main thread.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ImDb extends AbstractBaseDb implements IImDbCore {

	private static final String TAG = "ImDb";

	// Table name prefixes for the per-conversation message tables. msgTables matches them with
	// LIKE, and unreadBuddies parses the buddy uid from whatever follows TABLE_1V1_PREFIX.
	private static final String TABLE_1V1_PREFIX = "im_1v1_msg_";
	private static final String TABLE_GROUP_PREFIX = "im_group_msg_";

	// Result codes given to IMineMessageClient. They come first in the list and delete callbacks
	// and second in the unread-count callback.
	private static final int RESULT_OK = 0;
	private static final int RESULT_FAIL = -1;

	// The logged-in uid, which stays 0 until setMyUserId is called. The import methods read it
	// when they are called, and the read-info commands read it when they execute.
	private long myUserId;

	/** Message DAOs by table name, for the helper they were made on. */
	private final Map<String, Dao> msgDaos = new HashMap<String, Dao>();
	// The DbHelper that the cached DAOs were made on. A different helper from dbContext means
	// another database is open, so msgDao clears msgDaos.
	private DbHelper msgDaoHelper;

	@Override
	public void setMyUserId(long myUserId) {
		this.myUserId = myUserId;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * A command whose success and failure both just notify; execute() leaves the notification
	 * arguments in result.resultObject as an Object[] for success.
	 */
	private abstract class NotifyCommand extends DbCommand {
		private final Class clientClass;
		/**
		 * A null method means no listener is told of either outcome, although a failure is still
		 * logged.
		 */
		private final String method;

		NotifyCommand(Class clientClass, String method) {
			this.clientClass = clientClass;
			this.method = method;
		}

		/** The arguments of the notification when the command failed. */
		abstract Object[] failArgs(CoreError error);

		/**
		 * Receives the Object[] that execute() stored and spreads it as the client method's
		 * arguments.
		 */
		@Override
		public void onSucceed(Object args) {
			if (method != null) {
				notifyClients(clientClass, method, (Object[]) args);
			}
		}

		@Override
		public void onFail(CoreError error) {
			// Logged before the null-method check, so silent NotifyCommands still leave a trace of
			// their failures.
			Logger2.error(TAG, method + " failed: " + error.message, error.throwable);
			if (method != null) {
				notifyClients(clientClass, method, failArgs(error));
			}
		}
	}

	/** A command that only logs its failure. */
	private abstract class SilentCommand extends DbCommand {
		private final String name;

		SilentCommand(String name) {
			this.name = name;
		}

		@Override
		public void onSucceed(Object object) {
			Logger2.verbose(TAG, name + " done");
		}

		@Override
		public void onFail(CoreError error) {
			Logger2.error(TAG, name + " failed: " + error.message, error.throwable);
		}
	}

	// Lets execute() and failArgs() write the notification arguments inline as an Object[].
	private static Object[] args(Object... args) {
		return args;
	}

	// Returns the DAO for one per-conversation table and creates the table on first use. It is
	// synchronized so that the cache map and msgDaoHelper are read and replaced together.
	private synchronized Dao msgDao(String tableName, Class clazz) throws SQLException {
		DbHelper helper = dbContext != null ? dbContext.getDbHelper() : null;
		// With no helper, no database is open, so the command fails with an SQLException instead
		// of touching a stale connection.
		if (helper == null) {
			throw new SQLException("im db not opened");
		}
		// DAOs made on an earlier connection source must not be reused after a reopen or an
		// account switch, so the cache starts over.
		if (helper != msgDaoHelper) {
			msgDaos.clear();
			msgDaoHelper = helper;
		}
		Dao dao = msgDaos.get(tableName);
		if (dao == null) {
			ConnectionSource cs = helper.getConnectionSource();
			// The config comes from the entity class's annotations and is then renamed. Every
			// buddy or folder table therefore has the same columns under its own name.
			DatabaseTableConfig config = DatabaseTableConfig.fromClass(cs, clazz);
			config.setTableName(tableName);
			// a DAO of its own, known to DaoManager by this config: for a config it does not know,
			// DaoManager (and TableUtils through it) hands back the first DAO made for the class
			dao = new BaseDaoImpl(cs, config) {
			};
			DaoManager.registerDaoWithTableConfig(cs, dao);
			// Creating the table when it is missing means a read on a conversation that never
			// stored anything returns empty instead of failing.
			TableUtils.createTableIfNotExists(cs, config);
			msgDaos.put(tableName, dao);
		}
		return dao;
	}

	// For example, buddy 10001 maps to the table "im_1v1_msg_10001".
	private Dao<Im1v1MsgInfo, Long> buddyMsgDao(long buddyUid) throws SQLException {
		return msgDao(TABLE_1V1_PREFIX + buddyUid, Im1v1MsgInfo.class);
	}

	// For example, group 5 folder 7 maps to "im_group_msg_5_7", and the group's own folder maps to
	// "im_group_msg_5_5".
	private Dao<ImGroupMsgInfo, String> groupMsgDao(long gid, long fid) throws SQLException {
		return msgDao(TABLE_GROUP_PREFIX + gid + "_" + fid, ImGroupMsgInfo.class);
	}

	/** Names of the existing message tables starting with prefix. */
	private List<String> msgTables(String prefix) throws SQLException {
		List<String> names = new ArrayList<String>();
		// Any DAO on this connection can run the raw query; the MaxSeqInfo DAO is used only for
		// its connection.
		Dao dao = getDao(MaxSeqInfo.class);
		// In LIKE, _ and % are wildcards and the prefixes contain underscores, so they and the
		// backslash are escaped; the backslash goes first so the added escapes are not doubled.
		// For example, "im_group_msg_5_" becomes "im\_group\_msg\_5\_%", which no longer matches
		// "im_group_msg_50_1".
		GenericRawResults<String[]> rows = dao.queryRaw(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ? ESCAPE '\\'",
				prefix.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%") + "%");
		// The raw results hold an open cursor, so they are closed in finally even when reading
		// fails. A close failure is swallowed so it cannot replace the list or the original error.
		try {
			for (String[] row : rows) {
				// name is the only selected column.
				names.add(row[0]);
			}
		} finally {
			try {
				rows.close();
			} catch (Exception ignored) {
			}
		}
		return names;
	}

	/** The newest message of the table that is not deleted; null when none. */
	private static Object latestNotDeleted(Dao dao) throws SQLException {
		// Ordered by send timestamp only, and rows with status DELETE are skipped, so a deleted
		// last message never shows as the latest.
		return dao.queryBuilder().orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, false).where()
				.ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE).queryForFirst();
	}

	/** Marks every unread message of the table read. */
	private static void markAllRead(Dao dao) throws SQLException {
		// Only NOT_READ rows are changed; rows in any other read state keep it.
		UpdateBuilder ub = dao.updateBuilder();
		ub.updateColumnValue(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.READ);
		ub.where().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ);
		ub.update();
	}

	private static boolean isImage(ImMsgInfo info) {
		// A null text counts as not an image; otherwise ImageFilter decides from the text.
		return info.msgText != null && ImageFilter.containsImage(info.msgText);
	}

	/** Messages not deleted, newest first, before the (timeStamp, seqId) anchor; all when anchorTs < 0. */
	private <T extends ImMsgInfo> List<T> pageBefore(Dao dao, long anchorTs, long anchorSeq, long pageSize, boolean imagesOnly)
			throws SQLException {
		QueryBuilder qb = dao.queryBuilder();
		// The second order on local seq id gives a fixed order to messages with the same
		// timestamp, the same pair the anchor test uses.
		qb.orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, false).orderBy(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, false);
		Where where = qb.where();
		// The anchor is the oldest message already shown. A row qualifies if it is older, or
		// equally old with a smaller local seq id. For example, with anchor (1000, 42), the rows
		// (999, 50) and (1000, 41) qualify, but (1000, 42) and (1001, 1) do not.
		if (anchorTs >= 0) {
			where.and(where.ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE),
					where.or(where.lt(ImMsgInfo.MSG_SEND_TIMESTAMP, anchorTs),
							where.and(where.eq(ImMsgInfo.MSG_SEND_TIMESTAMP, anchorTs),
									where.lt(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, anchorSeq))));
		} else {
			where.ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE);
		}
		// The matching range is loaded whole and the page is cut in memory, so the Java-side image
		// filter counts only images toward pageSize. A SQL limit would also count the rows that
		// are skipped.
		List<T> all = qb.query();
		List<T> page = new ArrayList<T>();
		for (T info : all) {
			// A pageSize of 0 or less means no limit; query1v1ImageMsg passes 0.
			if (pageSize > 0 && page.size() >= pageSize) {
				break;
			}
			if (!imagesOnly || isImage(info)) {
				page.add(info);
			}
		}
		// Rows were collected newest first, so reversing hands the page out oldest first. For
		// example, times 30, 20 and 10 with pageSize 2 give [20, 30].
		Collections.reverse(page);
		return page;
	}

	// ------------------------------------------------------------------ friends

	@Override
	public void addFriend(final ImFriendInfo friendInfo, final Object tag) {
		// Same as updateFriendInfo, so adding an existing uid overwrites it, and
		// onUpdateFriendInfo is sent only when a tag is given.
		updateFriendInfo(friendInfo, tag);
	}

	@Override
	public void delFriend(final long uid, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onDelFriend") {
			@Override
			public void execute() throws SQLException {
				// The friend's uid is its row id.
				getDao(ImFriendInfo.class).deleteById(uid);
				// Success ends with a null error and failArgs puts the error in that slot, so the
				// client method gets the same arguments either way.
				result.resultObject = args(uid, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(uid, tag, error);
			}
		});
	}

	@Override
	public void delFriendList(final List<Long> uidList, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onDelFriendList") {
			@Override
			public void execute() throws SQLException {
				// A null or empty list skips the delete but still reports success.
				if (uidList != null && !uidList.isEmpty()) {
					getDao(ImFriendInfo.class).deleteIds(uidList);
				}
				result.resultObject = args(uidList, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(uidList, tag, error);
			}
		});
	}

	@Override
	public void queryFriendInfo(final int uid, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryFriendInfo") {
			@Override
			public void execute() throws SQLException {
				// The int uid is widened to the long id. A missing friend gives null info with a
				// null error.
				result.resultObject = args(getDao(ImFriendInfo.class).queryForId((long) uid), tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	@Override
	public void queryFriendList(final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryFriendList") {
			@Override
			public void execute() throws SQLException {
				result.resultObject = args(getDao(ImFriendInfo.class).queryForAll(), tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	/**
	 * Replaces the stored friend list with the given one.
	 */
	@Override
	public void saveFriendList(final List<ImFriendInfo> friendList, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onUpdateFriendInfoList") {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(ImFriendInfo.class);
				// Clearing first drops the friends missing from the new list. A null list leaves
				// the table empty and still reports success.
				dao.deleteBuilder().delete();
				if (friendList != null) {
					for (ImFriendInfo info : friendList) {
						dao.createOrUpdate(info);
					}
				}
				result.resultObject = args(friendList, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(friendList, tag, error);
			}
		});
	}

	@Override
	public void updateFriendInfo(final ImFriendInfo friend, final Object tag) {
		// A null friend queues nothing, so no listener is told.
		if (friend == null) {
			return;
		}
		// Without a tag the method is null, so a success is not reported and a failure is only
		// logged.
		sendCommand(new NotifyCommand(IImDbClient.class, tag != null ? "onUpdateFriendInfo" : null) {
			@Override
			public void execute() throws SQLException {
				getDao(ImFriendInfo.class).createOrUpdate(friend);
				result.resultObject = args(friend, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(friend, tag, error);
			}
		});
	}

	@Override
	public void updateFriendInfoList(final List<ImFriendInfo> friendList, final Object tag) {
		createOrUpdateList(ImFriendInfo.class, friendList, "onUpdateFriendInfoList", tag);
	}

	/**
	 * Creates or updates each item of the list; IImDbClient hears of it (method) only when a tag
	 * is given.
	 */
	private void createOrUpdateList(final Class<?> clazz, final List<?> list, final String method, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, tag != null ? method : null) {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(clazz);
				if (list != null) {
					for (Object info : list) {
						// Null entries are skipped, but the listener still gets the original list.
						if (info != null) {
							dao.createOrUpdate(info);
						}
					}
				}
				result.resultObject = args(list, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(list, tag, error);
			}
		});
	}

	// ------------------------------------------------------------------ groups, folders, sociaties

	@Override
	public void addGroupOrFolder(final ImGroupInfo groupInfo, final Object tag) {
		if (groupInfo == null) {
			return;
		}
		// This goes through createOrUpdateList, so an existing row is overwritten and
		// onUpdateGroupInfoList is sent only with a tag.
		updateGroupInfoList(Collections.singletonList(groupInfo), tag);
	}

	@Override
	public void delGroupOrFolder(final long gid, final long fid, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onDelGroupOrFolder") {
			@Override
			public void execute() throws SQLException {
				// The row id is the folder id, and a group's own row uses the group id, so fid 0
				// or less means the group itself. For example, (5, 0) deletes row 5 and (5, 7)
				// deletes row 7.
				getDao(ImGroupInfo.class).deleteById(fid > 0 ? fid : gid);
				result.resultObject = args(gid, fid, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(gid, fid, tag, error);
			}
		});
	}

	/**
	 * The ids are folder ids (a group's own folder id is its group id).
	 */
	@Override
	public void delGroupOrFolderList(final List<Long> idList, final Object tag) {
		// A null or empty list queues no command.
		if (idList == null || idList.isEmpty()) {
			return;
		}
		sendCommand(new SilentCommand("delGroupOrFolderList") {
			@Override
			public void execute() throws SQLException {
				getDao(ImGroupInfo.class).deleteIds(idList);
			}
		});
	}

	@Override
	public void delSociatyById(final long topSid) {
		sendCommand(new SilentCommand("delSociatyById") {
			@Override
			public void execute() throws SQLException {
				DeleteBuilder db = getDao(ImGroupInfo.class).deleteBuilder();
				// Only the row with this groupId and the sociaty type is removed; other group
				// types with the same groupId stay.
				db.where().eq("groupId", topSid).and().eq(ImGroupInfo.FIELD_GROUP_TYPE, ImGroupInfo.GROUP_TYPE_SOCIATY);
				db.delete();
			}
		});
	}

	/**
	 * Drops the stored sociaties not in validSociatyIds; deleteAll drops every one.
	 */
	@Override
	public void delSociatyListExcept(final Collection<Integer> validSociatyIds, final boolean deleteAll) {
		sendCommand(new SilentCommand("delSociatyListExcept") {
			@Override
			public void execute() throws SQLException {
				DeleteBuilder db = getDao(ImGroupInfo.class).deleteBuilder();
				Where where = db.where().eq(ImGroupInfo.FIELD_GROUP_TYPE, ImGroupInfo.GROUP_TYPE_SOCIATY);
				// With null or empty valid ids, the notIn is skipped and every sociaty row is
				// deleted, the same as deleteAll.
				if (!deleteAll && validSociatyIds != null && !validSociatyIds.isEmpty()) {
					where.and().notIn("groupId", validSociatyIds);
				}
				db.delete();
			}
		});
	}

	@Override
	public void querySociaty(final long topSid, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, IImDbClient.ON_GET_SOCIATY) {
			@Override
			public void execute() throws SQLException {
				// A missing sociaty gives null info with a null error.
				ImGroupInfo info = (ImGroupInfo) getDao(ImGroupInfo.class).queryBuilder().where()
						.eq("groupId", topSid).and().eq(ImGroupInfo.FIELD_GROUP_TYPE, ImGroupInfo.GROUP_TYPE_SOCIATY)
						.queryForFirst();
				result.resultObject = args(info, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	@Override
	public void updateSociatyInfo(final ImGroupInfo info) {
		if (info == null) {
			return;
		}
		sendCommand(new SilentCommand("updateSociatyInfo") {
			@Override
			public void execute() throws SQLException {
				// The row is forced to the sociaty type before it is stored, so querySociaty,
				// delSociatyById and queryGameVoiceGroupList can find it.
				info.setSociatyGroup();
				getDao(ImGroupInfo.class).createOrUpdate(info);
			}
		});
	}

	@Override
	public void queryGameVoiceGroupList(final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, IImDbClient.METHOD_GET_GROUP_LIST) {
			@Override
			public void execute() throws SQLException {
				// Despite the method constant's name, only sociaty-type rows are returned.
				List list = getDao(ImGroupInfo.class).queryForEq(ImGroupInfo.FIELD_GROUP_TYPE, ImGroupInfo.GROUP_TYPE_SOCIATY);
				result.resultObject = args(list, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	/**
	 * The IM groups and folders, sociaties left out.
	 */
	@Override
	public void queryGroupList(final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryGroupList") {
			@Override
			public void execute() throws SQLException {
				// Rows with a null type count as IM groups. A SQL ne alone would drop them,
				// because NULL compares as neither equal nor unequal.
				Where where = getDao(ImGroupInfo.class).queryBuilder().where();
				where.or(where.isNull(ImGroupInfo.FIELD_GROUP_TYPE), where.ne(ImGroupInfo.FIELD_GROUP_TYPE, ImGroupInfo.GROUP_TYPE_SOCIATY));
				result.resultObject = args(where.query(), tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	@Override
	public void queryGroupInfo(final int gid, final int fid, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryGroupInfo") {
			@Override
			public void execute() throws SQLException {
				// Same id rule as delGroupOrFolder: the folder id if positive, otherwise the group
				// id, widened to long.
				result.resultObject = args(getDao(ImGroupInfo.class).queryForId((long) (fid > 0 ? fid : gid)), tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	@Override
	public void saveGroupList(final List<ImGroupInfo> list, final Object tag) {
		// Unlike saveFriendList, stored groups that are not in the list are kept.
		updateGroupInfoList(list, tag);
	}

	@Override
	public void updateGroupInfo(final ImGroupInfo group, final Object tag) {
		if (group == null) {
			return;
		}
		updateGroupInfoList(Collections.singletonList(group), tag);
	}

	@Override
	public void updateFolderListByPropUpdater(final List<ImGroupInfo.ImGroupPropUpdater> propUpdaters, final Object tag) {
		// A null list queues nothing; an empty list still reports an empty result when tagged.
		if (propUpdaters == null) {
			return;
		}
		sendCommand(new NotifyCommand(IImDbClient.class, tag != null ? "onUpdateGroupInfoList" : null) {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(ImGroupInfo.class);
				List<ImGroupInfo> infos = new ArrayList<ImGroupInfo>();
				for (ImGroupInfo.ImGroupPropUpdater updater : propUpdaters) {
					// Each updater puts its column values on a fresh UpdateBuilder, which is then
					// limited to its folder's row.
					UpdateBuilder ub = updater.applyUpdateBuilder(dao.updateBuilder());
					ub.where().idEq(updater.getFolderId());
					// If no row was updated, the folder is not stored yet, so its full ImGroupInfo
					// is created instead.
					if (ub.update() == 0) {
						dao.create(updater.getGroupInfo());
					}
					// The listener gets each updater's ImGroupInfo whether the row was updated or
					// created.
					infos.add(updater.getGroupInfo());
				}
				result.resultObject = args(infos, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, error);
			}
		});
	}

	@Override
	public void updateGroupInfoList(final List<ImGroupInfo> groups, final Object tag) {
		createOrUpdateList(ImGroupInfo.class, groups, "onUpdateGroupInfoList", tag);
	}

	@Override
	public void updateGroupMsgRevMode(final long gid, final long fid, final ImGroupInfo.GroupMsgRcvMode ntfMode, final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onUpdateGroupMsgRevMode") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = getDao(ImGroupInfo.class).updateBuilder();
				ub.updateColumnValue(ImGroupInfo.FIELD_MSG_RCV_MODE, ntfMode);
				// The same id rule as for group rows. If no row matches, nothing changes and
				// success is still reported.
				ub.where().idEq(fid > 0 ? fid : gid);
				ub.update();
				result.resultObject = args(gid, fid, ntfMode, tag, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(gid, fid, ntfMode, tag, error);
			}
		});
	}

	// ------------------------------------------------------------------ 1v1 sequence

	@Override
	public void queryMaxSeq(final int uid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryMaxSeq") {
			@Override
			public void execute() throws SQLException {
				// Null info when nothing is stored for this uid.
				result.resultObject = args(uid, getDao(MaxSeqInfo.class).queryForId(uid), null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(uid, null, error);
			}
		});
	}

	@Override
	public void save1v1MsgMaxSeq(final MaxSeqInfo maxSeqInfo) {
		if (maxSeqInfo == null) {
			return;
		}
		sendCommand(new NotifyCommand(IImDbClient.class, "onSaveMaxSeq") {
			@Override
			public void execute() throws SQLException {
				getDao(MaxSeqInfo.class).createOrUpdate(maxSeqInfo);
				// onSaveMaxSeq gets the same single argument on success and on failure.
				result.resultObject = args(maxSeqInfo);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(maxSeqInfo);
			}
		});
	}

	// ------------------------------------------------------------------ group messages

	@Override
	public void saveGroupMsg(final long gid, final long fid, final List<ImGroupMsgInfo> msgList) {
		// Nothing is queued for a null or empty list.
		if (msgList == null || msgList.isEmpty()) {
			return;
		}
		sendCommand(new SilentCommand("saveGroupMsg") {
			@Override
			public void execute() throws Exception {
				final Dao dao = groupMsgDao(gid, fid);
				// ORMLite's callBatchTasks runs the loop with auto-commit turned off where the
				// database allows it, so the rows are written together instead of one commit each.
				dao.callBatchTasks(new java.util.concurrent.Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (ImGroupMsgInfo info : msgList) {
							if (info != null) {
								// createOrUpdate keeps a repeated message as one row instead of
								// adding a copy.
								dao.createOrUpdate(info);
							}
						}
						return null;
					}
				});
			}
		});
	}

	@Override
	public void saveGroupMsg(final long gid, final long fid, final ImGroupMsgInfo msg) {
		if (msg == null) {
			return;
		}
		saveGroupMsg(gid, fid, Collections.singletonList(msg));
	}

	@Override
	public void saveGroupImMessages(final long gid, final List<ImMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		List<ImGroupMsgInfo> infos = new ArrayList<ImGroupMsgInfo>();
		for (ImMessage m : messages) {
			// gid fills both the group and folder slots and timeStamp fills both time slots, so
			// network messages land in the group's own folder.
			ImGroupMsgInfo info = new ImGroupMsgInfo(m.senderUid, gid, gid, m.seqId, m.timeStamp, m.timeStamp, m.text, m.nickName);
			// Own messages are stored READ and others NOT_READ, so this needs myUserId to be set
			// before the call.
			info.readType = m.senderUid == myUserId ? ImMsgInfo.READ : ImMsgInfo.NOT_READ;
			info.sendType = ImMsgInfo.SENDED;
			infos.add(info);
		}
		// Stored in the table of the group's own folder, for example "im_group_msg_5_5".
		saveGroupMsg(gid, gid, infos);
	}

	@Override
	public void saveUserImMessages(final long uid, final List<ImMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		List<Im1v1MsgInfo> infos = new ArrayList<Im1v1MsgInfo>();
		for (ImMessage m : messages) {
			Im1v1MsgInfo info = new Im1v1MsgInfo();
			info.sendUid = m.senderUid;
			info.peerUid = uid;
			// isSend is set from the sender, and it decides which rows the unread and read-receipt
			// queries see.
			info.isSend = m.senderUid == myUserId;
			info.seqId = m.seqId;
			info.timeStamp = m.timeStamp;
			info.msgText = m.text;
			info.nickName = m.nickName;
			info.readType = info.isSend ? ImMsgInfo.READ : ImMsgInfo.NOT_READ;
			info.sendType = ImMsgInfo.SENDED;
			infos.add(info);
		}
		// The rows go through save1v1Msg, so the listener hears onSave1v1MsgSuceess or
		// onSave1v1MsgError for them.
		save1v1Msg(uid, infos);
	}

	@Override
	public void updateGroupMsgReadedState(final long gid, final long fid) {
		sendCommand(new SilentCommand("updateGroupMsgReadedState") {
			@Override
			public void execute() throws SQLException {
				// The folder table is created if it is missing, so marking an empty folder read
				// simply changes nothing.
				markAllRead(groupMsgDao(gid, fid));
			}
		});
	}

	/**
	 * Marks the folder read up to timestamp; readed tells the listeners whether the read point
	 * came from a read report (true) or from an own message (false).
	 */
	@Override
	public void updateGroupMsgReadStateByTs(final long gid, final long fid, final long timestamp, final boolean readed) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onUpdateGroupMsgReadStateByTs") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = groupMsgDao(gid, fid).updateBuilder();
				ub.updateColumnValue(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.READ);
				// Inclusive: messages at exactly timestamp become READ as well. For example,
				// timestamp 500 marks unread rows at 480 and 500, but not 520.
				ub.where().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ)
						.and().le(ImMsgInfo.MSG_SEND_TIMESTAMP, timestamp);
				int rows = ub.update();
				// The leading flag is true here and false in failArgs, and rows is how many
				// messages changed, 0 on failure.
				result.resultObject = args(true, gid, fid, timestamp, readed, rows);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, gid, fid, timestamp, readed, 0);
			}
		});
	}

	/**
	 * The message is matched on its local seq id.
	 */
	@Override
	public void updateGroupMsgSendState(final long gid, final long fid, final long seqId, final int state) {
		sendCommand(new SilentCommand("updateGroupMsgSendState") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = groupMsgDao(gid, fid).updateBuilder();
				ub.updateColumnValue(ImMsgInfo.SEND_STATE_COLUMN_NAME, state);
				// Matched on local seq id alone, so every row with that id in the folder gets the
				// state.
				ub.where().eq(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, seqId);
				ub.update();
			}
		});
	}

	@Override
	public void updateGroupMsgInfo(final long gid, final long fid, final Map<String, ?> whereMap, final Map<String, ?> updateMap) {
		// With no columns to set there is nothing to update, so no command is queued.
		if (updateMap == null || updateMap.isEmpty()) {
			return;
		}
		sendCommand(new SilentCommand("updateGroupMsgInfo") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = groupMsgDao(gid, fid).updateBuilder();
				for (Map.Entry<String, ?> e : updateMap.entrySet()) {
					ub.updateColumnValue(e.getKey(), e.getValue());
				}
				// Without a whereMap every row of the folder gets the values.
				if (whereMap != null && !whereMap.isEmpty()) {
					Where where = ub.where();
					boolean first = true;
					for (Map.Entry<String, ?> e : whereMap.entrySet()) {
						// The conditions are joined with and(), one equality per entry. For
						// example, {a=1, b=2} gives a = 1 AND b = 2.
						if (!first) {
							where.and();
						}
						where.eq(e.getKey(), e.getValue());
						first = false;
					}
				}
				ub.update();
			}
		});
	}

	@Override
	public void queryGroupMsgReadInfo(final long gid, final long fid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryGroupMsgReadInfo") {
			@Override
			public void execute() throws SQLException {
				// The read point is looked up by login uid and folder id; gid is echoed back but
				// not matched.
				ImGroupMsgReadInfo info = (ImGroupMsgReadInfo) getDao(ImGroupMsgReadInfo.class).queryBuilder().where()
						.eq(ImGroupMsgReadInfo.FIELD_LOGIN_UID, myUserId).and().eq(ImGroupMsgReadInfo.FIELD_FID, fid)
						.queryForFirst();
				result.resultObject = args(gid, fid, info, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(gid, fid, null, error);
			}
		});
	}

	@Override
	public void saveGroupMsgReadInfo(final ImGroupMsgReadInfo groupMsgReadInfo) {
		if (groupMsgReadInfo == null) {
			return;
		}
		// Goes through the batch path, so a stored row of the same user and folder is replaced.
		batchSaveGroupMsgReadInfo(Collections.singletonList(groupMsgReadInfo));
	}

	@Override
	public void queryAllGroupMsgReadInfo() {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryAllGroupMsgReadInfo") {
			@Override
			public void execute() throws SQLException {
				// Every read point of the current user, across all folders.
				result.resultObject = args(getDao(ImGroupMsgReadInfo.class).queryForEq(ImGroupMsgReadInfo.FIELD_LOGIN_UID, myUserId), null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, error);
			}
		});
	}

	/**
	 * One row per user and folder: a stored row of the folder is replaced.
	 */
	@Override
	public void batchSaveGroupMsgReadInfo(final List<ImGroupMsgReadInfo> msgReadInfoList) {
		if (msgReadInfoList == null || msgReadInfoList.isEmpty()) {
			return;
		}
		sendCommand(new SilentCommand("batchSaveGroupMsgReadInfo") {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(ImGroupMsgReadInfo.class);
				for (ImGroupMsgReadInfo info : msgReadInfoList) {
					if (info == null) {
						continue;
					}
					// Reusing the id of the stored row makes update() replace it instead of adding
					// a second row for the folder.
					ImGroupMsgReadInfo stored = (ImGroupMsgReadInfo) dao.queryBuilder().where()
							.eq(ImGroupMsgReadInfo.FIELD_LOGIN_UID, info.loginUid).and().eq(ImGroupMsgReadInfo.FIELD_FID, info.mfId)
							.queryForFirst();
					if (stored != null) {
						// This writes the stored id into the caller's object.
						info.id = stored.id;
						dao.update(info);
					} else {
						dao.create(info);
					}
				}
			}
		});
	}

	@Override
	public void queryHistoryGroupMsg(final long groupId, final long folderId, final long startMsgSeq, final long endMsgSeq, final long pageSize) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryHistoryGroupMsg") {
			@Override
			public void execute() throws SQLException {
				// startMsgSeq and endMsgSeq go to pageBefore as the anchor timestamp and local seq
				// id; a negative start gives the newest page.
				List list = pageBefore(groupMsgDao(groupId, folderId), startMsgSeq, endMsgSeq, pageSize, false);
				// Here pageSize comes after the error, as the last argument.
				result.resultObject = args(groupId, folderId, startMsgSeq, list, null, pageSize);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(groupId, folderId, startMsgSeq, null, error, pageSize);
			}
		});
	}

	@Override
	public void queryHistoryImageGroupMsg(final long gid, final long fid, final long startMsgSeq, final long endMsgSeq, final long pageSize) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryHistoryImageGroupMsg") {
			@Override
			public void execute() throws SQLException {
				// Same anchor rule, keeping image messages only; pageSize bounds the number of
				// images and is not echoed back.
				List list = pageBefore(groupMsgDao(gid, fid), startMsgSeq, endMsgSeq, pageSize, true);
				result.resultObject = args(gid, fid, startMsgSeq, list, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(gid, fid, startMsgSeq, null, error);
			}
		});
	}

	@Override
	public void queryFirstUnreadGroupMsg(final long gid, final long fid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onDbQueryFirstUnreadGroupMsg") {
			@Override
			public void execute() throws SQLException {
				// The oldest unread message that is not deleted, or null. The leading flag is
				// false only on failure.
				Object info = groupMsgDao(gid, fid).queryBuilder().orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, true).where()
						.eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ).and().ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE)
						.queryForFirst();
				result.resultObject = args(true, gid, fid, info);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, gid, fid, null);
			}
		});
	}

	/**
	 * Counts the unread messages of the folder that others sent; fromUid is the own uid.
	 */
	@Override
	public void queryCountOfGroupUnreadMsg(final long gid, final long fid, final long fromUid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryCountOfGroupUnreadMsg") {
			@Override
			public void execute() throws SQLException {
				QueryBuilder qb = groupMsgDao(gid, fid).queryBuilder();
				// Own messages are left out by sender uid. countOf returns a long, which the
				// listener gets boxed, and 0L on failure.
				qb.where().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ).and().ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE)
						.and().ne(ImMsgInfo.SEND_UID_COLUMN_NAME, fromUid);
				result.resultObject = args(true, gid, fid, qb.countOf());
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, gid, fid, 0L);
			}
		});
	}

	@Override
	public void queryGroupMsgByReadStatus(final long gid, final long fid, final int readStatus) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryGroupMsgByReadStatus") {
			@Override
			public void execute() throws SQLException {
				// All messages with the given read state, oldest first, without paging.
				List list = groupMsgDao(gid, fid).queryBuilder().orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, true).where()
						.eq(ImMsgInfo.READ_STATE_COLUMN_NAME, readStatus).and().ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE).query();
				result.resultObject = args(gid, fid, list, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(gid, fid, null, error);
			}
		});
	}

	/**
	 * The newest message of the sociaty and its unread count, for the message list.
	 */
	@Override
	public void queryLatestSociatyMsg(final long gid, final Object tag, final int imLevel) {
		sendCommand(new NotifyCommand(IImDbClient.class, IImDbClient.ON_GET_LATEST_SOCIATY_MSG) {
			@Override
			public void execute() throws SQLException {
				// A sociaty's messages live in the table of its own folder (gid, gid).
				Dao dao = groupMsgDao(gid, gid);
				Object latest = latestNotDeleted(dao);
				QueryBuilder qb = dao.queryBuilder();
				// Unlike queryCountOfGroupUnreadMsg, own messages are counted here; the count is
				// narrowed to int.
				qb.where().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ).and().ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE);
				result.resultObject = args(latest, tag, (int) qb.countOf());
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, tag, 0);
			}
		});
	}

	@Override
	public void clearSociatyMsgReadState(final long gid) {
		sendCommand(new SilentCommand("clearSociatyMsgReadState") {
			@Override
			public void execute() throws SQLException {
				// Covers every folder table of the group. The trailing "_" keeps group 5 from
				// picking up group 50; for example, im_group_msg_5_5 and im_group_msg_5_9 both
				// match.
				for (String table : msgTables(TABLE_GROUP_PREFIX + gid + "_")) {
					// msgDao reuses the cached DAO for a table already opened under this name.
					markAllRead(msgDao(table, ImGroupMsgInfo.class));
				}
			}
		});
	}

	@Override
	public void deleteGroupAllMsg(final long gid, final long fid) {
		sendCommand(new SilentCommand("deleteGroupAllMsg") {
			@Override
			public void execute() throws SQLException {
				// Empties the table but keeps it.
				groupMsgDao(gid, fid).deleteBuilder().delete();
			}
		});
	}

	@Override
	public void deleteGroupMsg(final ImGroupMsgInfo msgInfo) throws SQLException {
		if (msgInfo == null) {
			return;
		}
		sendCommand(new SilentCommand("deleteGroupMsg") {
			@Override
			public void execute() throws SQLException {
				// The table comes from msgInfo's own group and folder, and the row from its id.
				groupMsgDao(msgInfo.groupId, msgInfo.folderId).deleteById(msgInfo.id);
			}
		});
	}

	/**
	 * Stores the answered message: the row its sender sent with this sequence id takes the answered
	 * send state, the server's times and the id they give, so the copy a pull brings is that row.
	 */
	@Override
	public void updateGroupMsgOnSendRes(final ImGroupMsgInfo sendRes) throws SQLException {
		if (sendRes == null) {
			return;
		}
		sendCommand(new SilentCommand("updateGroupMsgOnSendRes") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = groupMsgDao(sendRes.groupId, sendRes.folderId).updateBuilder();
				ub.updateColumnValue(ImMsgInfo.SEND_STATE_COLUMN_NAME, sendRes.sendType);
				ub.updateColumnValue(ImGroupMsgInfo.SEND_TIME_COLUMN_NAME, sendRes.sendTime);
				ub.updateColumnValue(ImMsgInfo.MSG_SEND_TIMESTAMP, sendRes.timeStamp);
				ub.updateColumnValue(ImGroupMsgInfo.ID_COLUMN_NAME, sendRes.id);
				// Both the local seq id and the sender must match, so a row from another sender
				// with the same seq id is left alone.
				ub.where().eq(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, sendRes.seqId).and().eq(ImMsgInfo.SEND_UID_COLUMN_NAME, sendRes.sendUid);
				ub.update();
			}
		});
	}

	@Override
	@Deprecated
	public void deleteSendGroupMsg(final long gid, final long fid, final long seqId, final long sendId) throws SQLException {
		sendCommand(new SilentCommand("deleteSendGroupMsg") {
			@Override
			public void execute() throws SQLException {
				DeleteBuilder db = groupMsgDao(gid, fid).deleteBuilder();
				// The same match as updateGroupMsgOnSendRes: local seq id plus sender.
				db.where().eq(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, seqId).and().eq(ImMsgInfo.SEND_UID_COLUMN_NAME, sendId);
				db.delete();
			}
		});
	}

	@Override
	public void queryLastedNotDeleteGroupMsg(final long groupId, final long folderId) throws SQLException {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryLastedNotDeleteGroupMsg") {
			@Override
			public void execute() throws SQLException {
				// The newest message that is not deleted, or null. The flag is false only on
				// failure.
				Object info = latestNotDeleted(groupMsgDao(groupId, folderId));
				result.resultObject = args(true, groupId, folderId, info);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, groupId, folderId, null);
			}
		});
	}

	// ------------------------------------------------------------------ 1v1 messages

	@Override
	public void save1v1Msg(final long sendToUid, final List<Im1v1MsgInfo> msgInfoList) {
		// Only null is rejected, so an empty list still queues a command and reports
		// onSave1v1MsgSuceess.
		if (msgInfoList == null) {
			return;
		}
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws Exception {
				// The buddy table is created on first use, so the first message to a new buddy
				// needs no setup.
				final Dao dao = buddyMsgDao(sendToUid);
				dao.callBatchTasks(new java.util.concurrent.Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (Im1v1MsgInfo info : msgInfoList) {
							if (info != null) {
								dao.createOrUpdate(info);
							}
						}
						return null;
					}
				});
			}

			@Override
			public void onSucceed(Object object) {
				// Success and failure hand back the same uid and list, so a listener can tell
				// which messages the outcome is about.
				notifyClients(IImDbClient.class, "onSave1v1MsgSuceess", sendToUid, msgInfoList);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "save1v1Msg failed: " + error.message, error.throwable);
				notifyClients(IImDbClient.class, "onSave1v1MsgError", sendToUid, msgInfoList);
			}
		});
	}

	@Override
	public void save1v1Msg(final long sendToUid, final Im1v1MsgInfo msgInfo) {
		if (msgInfo == null) {
			return;
		}
		// Wraps the message in a list so it takes the batch path and its notifications.
		List<Im1v1MsgInfo> list = new ArrayList<Im1v1MsgInfo>();
		list.add(msgInfo);
		save1v1Msg(sendToUid, list);
	}

	@Override
	public void updateImageInfo(final long sendToUid, final Im1v1MsgInfo msgInfo) {
		if (msgInfo == null) {
			return;
		}
		sendCommand(new SilentCommand("updateImageInfo") {
			@Override
			public void execute() throws SQLException {
				// createOrUpdate rewrites the whole row, not only its image fields.
				buddyMsgDao(sendToUid).createOrUpdate(msgInfo);
			}
		});
	}

	/**
	 * The buddy has read my messages up to the global sequence (startSeq, endSeq).
	 */
	@Override
	public void update1v1MsgReaded(final long sendToUid, final long startSeq, final long endSeq) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onUpdate1v1MsgReaded") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = buddyMsgDao(sendToUid).updateBuilder();
				ub.updateColumnValue(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.READ);
				// Marks my sent messages read up to a point in (seqId, seqIdEx) order: seqId below
				// startSeq, or equal to it with seqIdEx at most endSeq. For example, with startSeq
				// 100 and endSeq 7, the rows (99, 50) and (100, 7) become READ, but (100, 8) does
				// not.
				Where where = ub.where();
				where.and(where.eq("isSend", true), where.eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ),
						where.or(where.lt(Im1v1MsgInfo.SEQ_ID_COLUMN_NAME, startSeq),
								where.and(where.eq(Im1v1MsgInfo.SEQ_ID_COLUMN_NAME, startSeq),
										where.le(Im1v1MsgInfo.SEQ_ID_EX_COLUMN_NAME, endSeq))));
				ub.update();
				// The READ value is passed back as well, in both the success and failure
				// arguments.
				result.resultObject = args(true, sendToUid, startSeq, endSeq, ImMsgInfo.READ);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, sendToUid, startSeq, endSeq, ImMsgInfo.READ);
			}
		});
	}

	@Override
	public void clear1V1MsgUnreadState(final long sendToUid) {
		// Clears only the received messages, as updateAllMsgReaded leaves sent ones alone.
		updateAllMsgReaded(sendToUid);
	}

	/**
	 * A page of the conversation, oldest first, before the message with time startIndex and local
	 * seq endIndex; the newest page when startIndex is negative.
	 */
	@Override
	public void query1v1MsgByIndex(final long sendToUid, final long startIndex, final long endIndex, final long pageSize) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryIm1v1MsgInfoListByIndex") {
			@Override
			public void execute() throws SQLException {
				List list = pageBefore(buddyMsgDao(sendToUid), startIndex, endIndex, pageSize, false);
				// Only startIndex is echoed back, not endIndex or pageSize.
				result.resultObject = args(sendToUid, startIndex, list, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(sendToUid, startIndex, null, error);
			}
		});
	}

	@Override
	public void query1v1ImageMsg(final long sendToUid, final long startSeq, final long endSeq) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryIm1v1ImageMsgs") {
			@Override
			public void execute() throws SQLException {
				// With pageSize 0, every image message before the anchor is returned, not one
				// page; a negative startSeq returns all of them.
				List list = pageBefore(buddyMsgDao(sendToUid), startSeq, endSeq, 0, true);
				result.resultObject = args(sendToUid, list, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(sendToUid, null, error);
			}
		});
	}

	// Defines unread as received, NOT_READ and not deleted. The first-unread, unread-list and
	// count queries and unreadBuddies all use this definition.
	private QueryBuilder unreadQuery(long buddyUid) throws SQLException {
		QueryBuilder qb = buddyMsgDao(buddyUid).queryBuilder();
		qb.where().eq("isSend", false).and().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ)
				.and().ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE);
		return qb;
	}

	@Override
	public void query1v1FirstUnreadMsg(final long sendToUid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQuery1v1FirstUnreadMsg") {
			@Override
			public void execute() throws SQLException {
				QueryBuilder qb = unreadQuery(sendToUid);
				qb.orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, true);
				// The oldest unread message, or null.
				result.resultObject = args(true, sendToUid, qb.queryForFirst());
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, sendToUid, null);
			}
		});
	}

	@Override
	public void queryBuddyLatestNotDeleteMsgAndNotify(final long sendToUid) {
		// Same as queryLastestNotDelete1v1Msg, with the same callback.
		queryLastestNotDelete1v1Msg(sendToUid);
	}

	@Override
	public void queryLastestNotDelete1v1Msg(final long buddyUid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryLastestNotDelete1v1Msg") {
			@Override
			public void execute() throws SQLException {
				Object info = latestNotDeleted(buddyMsgDao(buddyUid));
				result.resultObject = args(true, buddyUid, info);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, buddyUid, null);
			}
		});
	}

	@Override
	public void query1v1UnreadMsg(final long uid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQuery1v1UnreadMsg") {
			@Override
			public void execute() throws SQLException {
				QueryBuilder qb = unreadQuery(uid);
				qb.orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, true);
				// The listener gets the uid as an int; the cast keeps its low 32 bits.
				result.resultObject = args((int) uid, qb.query(), null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args((int) uid, null, error);
			}
		});
	}

	@Override
	public void queryCountOf1v1UnreadMsg(final long sendToUid, final int currentMsgSeq) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryCountOf1v1UnreadMsg") {
			@Override
			public void execute() throws SQLException {
				// currentMsgSeq plays no part; the count covers every unread message and is 0L on
				// failure.
				result.resultObject = args(true, sendToUid, unreadQuery(sendToUid).countOf());
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, sendToUid, 0L);
			}
		});
	}

	/**
	 * msgServerIndex is the local seq id of the sent message.
	 */
	@Override
	public void updateSendedMsgSendedState(final long sendToUid, final long msgServerIndex, final int sendedState) {
		sendCommand(new SilentCommand("updateSendedMsgSendedState") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = buddyMsgDao(sendToUid).updateBuilder();
				ub.updateColumnValue(ImMsgInfo.SEND_STATE_COLUMN_NAME, sendedState);
				// The local seq id is the row id of the buddy table; delete1v1Msg also deletes by
				// seqId.
				ub.where().idEq(msgServerIndex);
				ub.update();
			}
		});
	}

	/**
	 * The server accepted the message: it gets its global sequence (serId, upTime) and counts as
	 * sent.
	 */
	@Override
	public void updateSendedMsg(final long uid, final long seqId, final long serId, final long upTime) {
		sendCommand(new SilentCommand("updateSendedMsg") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = buddyMsgDao(uid).updateBuilder();
				// seqId picks the row, and serId and upTime become its SEQ_ID and SEQ_ID_EX, the
				// pair that update1v1MsgReaded compares.
				ub.updateColumnValue(Im1v1MsgInfo.SEQ_ID_COLUMN_NAME, serId);
				ub.updateColumnValue(Im1v1MsgInfo.SEQ_ID_EX_COLUMN_NAME, upTime);
				ub.updateColumnValue(ImMsgInfo.SEND_STATE_COLUMN_NAME, ImMsgInfo.SENDED);
				ub.where().idEq(seqId);
				ub.update();
			}
		});
	}

	/**
	 * The newest message of the buddy I have read.
	 */
	@Override
	public void queryBuddyLastedReadedMsgSeq(final long sendToUid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryBuddyLastedReadedMsgSeq") {
			@Override
			public void execute() throws SQLException {
				// The received READ message with the highest local seq id is the last one read, or
				// null if none.
				Object info = buddyMsgDao(sendToUid).queryBuilder().orderBy(ImMsgInfo.LOCAL_SEQ_ID_COLUMN_NAME, false).where()
						.eq("isSend", false).and().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.READ).queryForFirst();
				result.resultObject = args(true, (int) sendToUid, info);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, (int) sendToUid, null);
			}
		});
	}

	@Override
	public void updateAllMsgReaded(final long uid) {
		sendCommand(new SilentCommand("updateAllMsgReaded") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = buddyMsgDao(uid).updateBuilder();
				ub.updateColumnValue(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.READ);
				// Sent messages are left as they are; only received unread ones change.
				ub.where().eq("isSend", false).and().eq(ImMsgInfo.READ_STATE_COLUMN_NAME, ImMsgInfo.NOT_READ);
				ub.update();
			}
		});
	}

	@Override
	public void delete1v1Msg(final long uid, final Im1v1MsgInfo msgInfo) {
		if (msgInfo == null) {
			return;
		}
		sendCommand(new SilentCommand("delete1v1Msg") {
			@Override
			public void execute() throws SQLException {
				// The row id is the message's seqId.
				buddyMsgDao(uid).deleteById(msgInfo.seqId);
			}
		});
	}

	@Override
	public void delete1v1AllMsg(final long sendToUid) {
		sendCommand(new SilentCommand("delete1v1AllMsg") {
			@Override
			public void execute() throws SQLException {
				// Empties the buddy's table but keeps it.
				buddyMsgDao(sendToUid).deleteBuilder().delete();
			}
		});
	}

	@Override
	public void query1v1AllMsg(final long buddyUid) {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQueryIm1v1MsgInfoList") {
			@Override
			public void execute() throws SQLException {
				// Every message that is not deleted, oldest first, without paging.
				List list = buddyMsgDao(buddyUid).queryBuilder().orderBy(ImMsgInfo.MSG_SEND_TIMESTAMP, true).where()
						.ne(ImMsgInfo.MSG_STATUS, ImMsgInfo.DELETE).query();
				result.resultObject = args(buddyUid, list, null);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(buddyUid, null, error);
			}
		});
	}

	/**
	 * The buddies with unread messages.
	 */
	@Override
	public void queryUnreadFriendMsgSenderUidList() {
		sendCommand(new NotifyCommand(IImDbClient.class, "onQuery1v1UnreadUserIds") {
			@Override
			public void execute() throws SQLException {
				result.resultObject = args(true, unreadBuddies());
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(false, null);
			}
		});
	}

	@Override
	public void queryUnreadUsers() {
		queryUnreadFriendMsgSenderUidList();
	}

	// Scans every buddy table found by name and runs one count query per table, so the cost grows
	// with the number of conversations.
	private List<Long> unreadBuddies() throws SQLException {
		List<Long> uids = new ArrayList<Long>();
		for (String table : msgTables(TABLE_1V1_PREFIX)) {
			long uid;
			try {
				// The suffix of the table name is the uid; for example, im_1v1_msg_10001 gives
				// 10001. A suffix that is not a number is skipped.
				uid = Long.parseLong(table.substring(TABLE_1V1_PREFIX.length()));
			} catch (NumberFormatException e) {
				continue;
			}
			if (unreadQuery(uid).countOf() > 0) {
				uids.add(uid);
			}
		}
		return uids;
	}

	// ------------------------------------------------------------------ system and mine messages

	private void notifySysMsgDbChanged() {
		notifyClients(IImDbClient.class, IImDbClient.ON_SYS_MSG_DB_CHANGED);
	}

	// A success also fires ON_SYS_MSG_DB_CHANGED with no arguments, while a failure is only
	// logged, as in SilentCommand.
	private abstract class SysChangeCommand extends SilentCommand {
		SysChangeCommand(String name) {
			super(name);
		}

		@Override
		public void onSucceed(Object object) {
			notifySysMsgDbChanged();
		}
	}

	@Override
	public void queryAllSysMessageList() {
		queryAllNewestFirst(SysMessageInfo.class, "onQuerySysMessageList");
	}

	@Override
	public void queryAllMineMessageList() {
		queryAllNewestFirst(MineMessageInfo.class, "onQueryAllMineMessageList");
	}

	/**
	 * All stored messages of the class, newest first, to IMineMessageClient's method.
	 */
	private void queryAllNewestFirst(final Class<?> clazz, String method) {
		sendCommand(new NotifyCommand(IMineMessageClient.class, method) {
			@Override
			public void execute() throws SQLException {
				// The table is read whole, newest first by send time.
				List list = getDao(clazz).queryBuilder()
						.orderBy(CommonMineMessageInfo.SENDTIME_FIELD_NAME, false).query();
				// The result code comes first and the list second; on failure the list is null.
				result.resultObject = args(RESULT_OK, list);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(RESULT_FAIL, null);
			}
		});
	}

	/**
	 * Unread mine messages plus unread system messages.
	 */
	@Override
	public void queryAllMineMessageUnReadCount() {
		sendCommand(new NotifyCommand(IMineMessageClient.class, "onQuestQueryAllMineMessageTipCount") {
			@Override
			public void execute() throws SQLException {
				long count = 0;
				List<MineMessageInfo> mine = getDao(MineMessageInfo.class).queryForAll();
				for (MineMessageInfo info : mine) {
					// Negative counts are treated as 0. For example, counts 3, -1 and 2 plus 4
					// unread system messages give 9.
					count += Math.max(0, info.unReadCount);
				}
				count += countUnreadSys();
				// The count comes first and the result code second, the reverse of the list
				// callbacks.
				result.resultObject = args(count, RESULT_OK);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(0L, RESULT_FAIL);
			}
		});
	}

	private long countUnreadSys() throws SQLException {
		QueryBuilder qb = getDao(SysMessageInfo.class).queryBuilder();
		// A null read flag counts as unread; a SQL ne alone would miss such rows.
		Where where = qb.where();
		where.or(where.isNull(SysMessageInfo.FIELD_READ), where.ne(SysMessageInfo.FIELD_READ, SysMessageInfo.READ));
		return qb.countOf();
	}

	@Override
	public void createOrUpdateSysMessage(final SysMessageInfo message) {
		if (message == null) {
			return;
		}
		batchInsertOrUpdateSysMessage(Collections.singletonList(message));
	}

	@Override
	public void batchInsertOrUpdateSysMessage(final List<SysMessageInfo> message) {
		if (message == null || message.isEmpty()) {
			return;
		}
		sendCommand(new SysChangeCommand("batchInsertOrUpdateSysMessage") {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(SysMessageInfo.class);
				for (SysMessageInfo info : message) {
					if (info != null) {
						// Null entries are skipped; the change broadcast still fires once for the
						// batch.
						dao.createOrUpdate(info);
					}
				}
			}
		});
	}

	@Override
	public void updateSysMessagePassed(final SysMessageInfo messageInfo) {
		if (messageInfo == null) {
			return;
		}
		sendCommand(new SysChangeCommand("updateSysMessagePassed") {
			@Override
			public void execute() throws SQLException {
				// Sets PASSED on the caller's object and then stores the whole row.
				messageInfo.status = SysMessageInfo.SysMsgStatus.PASSED;
				getDao(SysMessageInfo.class).createOrUpdate(messageInfo);
			}
		});
	}

	/**
	 * The newest system message and the number of unread ones.
	 */
	@Override
	public void queryLatestSysMsg(final Object tag) {
		sendCommand(new NotifyCommand(IImDbClient.class, IImDbClient.ON_GET_LATEST_SYS_MSG) {
			@Override
			public void execute() throws SQLException {
				// The newest system message by send time, or null when the table is empty.
				Object latest = getDao(SysMessageInfo.class).queryBuilder()
						.orderBy(CommonMineMessageInfo.SENDTIME_FIELD_NAME, false).queryForFirst();
				// The unread count is narrowed to int and the tag comes last.
				result.resultObject = args(latest, (int) countUnreadSys(), tag);
			}

			@Override
			Object[] failArgs(CoreError error) {
				return args(null, 0, tag);
			}
		});
	}

	@Override
	public void deleteSysMessageById(final long id) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				getDao(SysMessageInfo.class).deleteById(id);
			}

			@Override
			public void onSucceed(Object object) {
				// Only a success adds the change broadcast after the delete result.
				notifyClients(IMineMessageClient.class, "onDeleteSysMessage", RESULT_OK, id);
				notifySysMsgDbChanged();
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "deleteSysMessageById failed: " + error.message, error.throwable);
				notifyClients(IMineMessageClient.class, "onDeleteSysMessage", RESULT_FAIL, id);
			}
		});
	}

	@Override
	public void createMineMessageListTableIfNeeded() {
		sendCommand(new SilentCommand("createMineMessageListTableIfNeeded") {
			@Override
			public void execute() throws SQLException {
				// createTableIfNotExists leaves an existing table and its rows as they are.
				TableUtils.createTableIfNotExists(dbContext.getDbHelper().getConnectionSource(), MineMessageInfo.class);
			}
		});
	}

	@Override
	public void createSysMessageListTableIfNeeded() {
		sendCommand(new SilentCommand("createSysMessageListTableIfNeeded") {
			@Override
			public void execute() throws SQLException {
				TableUtils.createTableIfNotExists(dbContext.getDbHelper().getConnectionSource(), SysMessageInfo.class);
			}
		});
	}

	/**
	 * The messages of sender uid about group gid get the new name (id is the sender's uid as
	 * the callers pass it).
	 */
	@Override
	public void updateSysMsgNick(final long id, final long uid, final long gid, final String nick) {
		// uid plays no part; id is matched as the sender uid and gid as the sender group.
		updateSysMsgColumn(id, gid, CommonMineMessageInfo.FIELD_NICK, nick);
	}

	@Override
	public void updateSysMsgLogo(final long id, final long uid, final long gid, final String logo) {
		updateSysMsgColumn(id, gid, CommonMineMessageInfo.FIELD_PHOTO_URL, logo);
	}

	// Sets one column on every system message whose sender uid and group both match.
	private void updateSysMsgColumn(final long senderUid, final long gid, final String column, final String value) {
		sendCommand(new SysChangeCommand("updateSysMsg " + column) {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = getDao(SysMessageInfo.class).updateBuilder();
				ub.updateColumnValue(column, value);
				ub.where().eq(CommonMineMessageInfo.SENDERUID_FIELD_NAME, senderUid)
						.and().eq(CommonMineMessageInfo.SENDERGID_FIELD_NAME, gid);
				ub.update();
			}
		});
	}

	@Override
	public void requestDeletePrivateMsgMessage() {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				DeleteBuilder db = getDao(MineMessageInfo.class).deleteBuilder();
				// Removes every PrivateMsg row, not only the first.
				db.where().eq(CommonMineMessageInfo.MSGTYPE_FIELD_NAME, MineMsgType.PrivateMsg);
				db.delete();
			}

			@Override
			public void onSucceed(Object object) {
				// PRIVATE_MSG_VALUE takes the slot where deleteMineMessageById passes a sender
				// uid.
				notifyClients(IMineMessageClient.class, "onDeleteMineMessage", RESULT_OK, MineMessageInfo.PRIVATE_MSG_VALUE);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "requestDeletePrivateMsgMessage failed: " + error.message, error.throwable);
				notifyClients(IMineMessageClient.class, "onDeleteMineMessage", RESULT_FAIL, MineMessageInfo.PRIVATE_MSG_VALUE);
			}
		});
	}

	@Override
	public void deleteAllSysMsg() {
		sendCommand(new SysChangeCommand("deleteAllSysMsg") {
			@Override
			public void execute() throws SQLException {
				// Removes the rows and keeps the table.
				getDao(SysMessageInfo.class).deleteBuilder().delete();
			}
		});
	}

	@Override
	public void updateSysMessageStatus(final long id, final SysMessageInfo.SysMsgStatus status) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = getDao(SysMessageInfo.class).updateBuilder();
				ub.updateColumnValue(SysMessageInfo.SYSMSGSTATUS_FIELD_NAME, status);
				ub.where().idEq(id);
				// No match means no change, which still counts as success and fires the broadcast.
				ub.update();
			}

			@Override
			public void onSucceed(Object object) {
				notifyClients(IMineMessageClient.class, "onUpdateSysMessageStatus", RESULT_OK, id, status);
				notifySysMsgDbChanged();
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "updateSysMessageStatus failed: " + error.message, error.throwable);
				notifyClients(IMineMessageClient.class, "onUpdateSysMessageStatus", RESULT_FAIL, id, status);
			}
		});
	}

	@Override
	public void clearSysMsgReadState() {
		sendCommand(new SysChangeCommand("clearSysMsgReadState") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = getDao(SysMessageInfo.class).updateBuilder();
				// There is no where clause, so every system message becomes READ.
				ub.updateColumnValue(SysMessageInfo.FIELD_READ, SysMessageInfo.READ);
				ub.update();
			}
		});
	}

	/**
	 * The private message entry is a single row of type PrivateMsg.
	 */
	@Override
	public void insertOrUpdatePrivateMessage(final MineMessageInfo msg) {
		if (msg == null) {
			return;
		}
		sendCommand(new SilentCommand("insertOrUpdatePrivateMessage") {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(MineMessageInfo.class);
				// The first PrivateMsg row is the one replaced; if none is stored, a new row is
				// created.
				MineMessageInfo stored = (MineMessageInfo) dao.queryBuilder().where()
						.eq(CommonMineMessageInfo.MSGTYPE_FIELD_NAME, MineMsgType.PrivateMsg).queryForFirst();
				saveMine(dao, msg, stored);
			}
		});
	}

	/**
	 * One row per sender and type.
	 */
	@Override
	public void batchInsertOrUpdateMineMessage(final List<MineMessageInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		sendCommand(new SilentCommand("batchInsertOrUpdateMineMessage") {
			@Override
			public void execute() throws SQLException {
				Dao dao = getDao(MineMessageInfo.class);
				for (MineMessageInfo msg : list) {
					if (msg == null) {
						continue;
					}
					// Matched on sender uid and type, so each sender keeps one row per message
					// type.
					MineMessageInfo stored = (MineMessageInfo) dao.queryBuilder().where()
							.eq(CommonMineMessageInfo.SENDERUID_FIELD_NAME, msg.senderUid)
							.and().eq(CommonMineMessageInfo.MSGTYPE_FIELD_NAME, msg.msgType).queryForFirst();
					saveMine(dao, msg, stored);
				}
			}
		});
	}

	// Keeps one row per match by copying the stored id into msg before the update. A sendTime of 0
	// keeps the stored time, so the newest-first order does not change; for example, stored 1700
	// and new 0 write 1700.
	private static void saveMine(Dao dao, MineMessageInfo msg, MineMessageInfo stored) throws SQLException {
		if (stored != null) {
			msg.id = stored.id;
			if (msg.sendTime == 0) {
				msg.sendTime = stored.sendTime;
			}
			dao.update(msg);
		} else {
			dao.create(msg);
		}
	}

	@Override
	public void clearMineMessageUnReadCountById(final long senderUid) {
		sendCommand(new SilentCommand("clearMineMessageUnReadCountById") {
			@Override
			public void execute() throws SQLException {
				UpdateBuilder ub = getDao(MineMessageInfo.class).updateBuilder();
				// Resets the unread count on every row of this sender, whatever its type.
				ub.updateColumnValue(MineMessageInfo.UNREADCOUNT_FIELD_NAME, 0);
				ub.where().eq(CommonMineMessageInfo.SENDERUID_FIELD_NAME, senderUid);
				ub.update();
			}
		});
	}

	@Override
	public void deleteMineMessageById(final long senderUid) {
		sendCommand(new DbCommand() {
			@Override
			public void execute() throws SQLException {
				DeleteBuilder db = getDao(MineMessageInfo.class).deleteBuilder();
				// Removes every row of this sender, whatever its type.
				db.where().eq(CommonMineMessageInfo.SENDERUID_FIELD_NAME, senderUid);
				db.delete();
			}

			@Override
			public void onSucceed(Object object) {
				// The sender uid is echoed in the same slot as PRIVATE_MSG_VALUE in
				// requestDeletePrivateMsgMessage.
				notifyClients(IMineMessageClient.class, "onDeleteMineMessage", RESULT_OK, senderUid);
			}

			@Override
			public void onFail(CoreError error) {
				Logger2.error(TAG, "deleteMineMessageById failed: " + error.message, error.throwable);
				notifyClients(IMineMessageClient.class, "onDeleteMineMessage", RESULT_FAIL, senderUid);
			}
		});
	}
}
