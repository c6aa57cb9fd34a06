/*
 * Persists the MessageListInfo rows through ORMLite. Each public method wraps its work in a
 * DbCommand or DbQueryCommand given to sendCommand: execute does the database work and may store a
 * value in result.resultObject, and onSucceed or onFail react to the outcome. Writes that change
 * rows end by broadcasting onMessageDbChanged to IMessageClient listeners. The full list is
 * delivered through onGetDbMsgList together with the caller's context. Rows are addressed by the
 * pair of entity id and message type, except when a record already carries a generated id.
 */
package com.garvato.core.message;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;
import com.garvato.core.db.DbQueryCommand;
import com.garvato.core.db.TimeLimitedStrategy;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageListDbCoreImpl extends AbstractBaseDb implements MessageListDbCore {

    /**
     * Reads every row, sorted by onTopTime descending, then by sendTime descending among rows with
     * equal onTopTime (including all rows whose onTopTime is 0). Example: rows with (onTopTime,
     * sendTime) of (0, 900), (500, 100) and (0, 300) come back as (500, 100), (0, 900), (0, 300).
     * The context object is passed back untouched so a caller can recognise its own reply.
     */
    @Override
    public void queryAllRecords(final Object context) {
        sendCommand(new DbQueryCommand() {
            @Override
            public void execute() throws SQLException {
                QueryBuilder qb = getDao(MessageListInfo.class).queryBuilder();
                qb.orderBy(MessageListInfo.FIELD_ON_TOP_TIME, false);
                qb.orderBy(MessageListInfo.FIELD_SEND_TIME, false);
                result.resultObject = qb.query();
            }

            @Override
            public void onSucceed(Object resultObject) {
                Logger2.verbose(TAG, "queryAllRecords succeeded");
                notifyClients(IMessageClient.class, "onGetDbMsgList", context, resultObject);
            }

            // Failure still sends onGetDbMsgList with the same context but a null list, so
            // listeners must handle null as well as an empty list.
            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "queryAllRecords failed: " + error.message, error.throwable);
                notifyClients(IMessageClient.class, "onGetDbMsgList", context, null);
            }

            @Override
            public int getUniqueId() {
                return 1;
            }

            @Override
            public TimeLimitedStrategy getQueryStrategy() {
                return new TimeLimitedStrategy();
            }
        });
    }

    /**
     * Saves one row. A record with a generated id above 0 is written with createOrUpdate keyed by
     * that id. Without an id, the row is matched by entity id and message type. The first existing
     * row with the same entityId and msgType absorbs the new values through updateBy, so at most
     * one row changes. If none matches, a new row is inserted. Example: saving entityId 42 of type
     * SYSTEM when rows (42, SOCIATY) and (42, SYSTEM) exist updates the second row and inserts
     * nothing.
     */
    @Override
    public void insertOrUpdateRecord(final MessageListInfo info) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                // A null record or one with entityId 0 is skipped without touching the database,
                // and execute returns normally instead of throwing.
                if (info == null || info.entityId == 0) {
                    Logger2.debug(TAG, "insertOrUpdateRecord null return");
                    return;
                }
                Logger2.debug(TAG, "insertOrUpdateRecord MessageListInfo");
                Dao<MessageListInfo, ?> dao = getDao(MessageListInfo.class);
                if (info.id > 0) {
                    dao.createOrUpdate(info);
                } else {
                    // No id yet: merge into an existing row with the same entity and type, else insert
                    List<MessageListInfo> existInfoList = dao.queryForEq(MessageListInfo.FIELD_ENTITY_ID, info.entityId);
                    if (CommonUtils.isEmpty(existInfoList)) {
                        dao.create(info);
                    } else {
                        for (MessageListInfo messageListInfo : existInfoList) {
                            // msgType is an enum, so == compares the constant. updateBy keeps the
                            // existing row's id because it only adopts an id when its own is 0. It
                            // always overwrites unreadCount, while empty strings and zero ids or
                            // times leave the stored values in place.
                            if (messageListInfo != null && messageListInfo.msgType == info.msgType) {
                                messageListInfo.updateBy(info);
                                dao.update(messageListInfo);
                                return;
                            }
                        }
                        // Rows share this entity id but none has this message type, so a separate
                        // row is added for it.
                        dao.create(info);
                    }
                }
            }

            @Override
            public void onSucceed(Object resultObject) {
                Logger2.debug(TAG, "insertOrUpdateRecord succeeded");
                notifyClients(IMessageClient.class, "onMessageDbChanged");
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "insertOrUpdateRecord failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Writes each record back by its id without notifying any client, so listeners for
     * onMessageDbChanged are not told about these changes. A null or empty list returns before any
     * command is queued, and null entries are skipped.
     */
    @Override
    public void updateRecordSilence(final List<MessageListInfo> records) {
        if (CommonUtils.isEmpty(records)) {
            return;
        }
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws Exception {
                final Dao<MessageListInfo, ?> dao = getDao(MessageListInfo.class);
                // callBatchTasks has ORMLite run the whole loop as one batch. An SQLException from
                // any row ends the loop, so later records in the list are not written.
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws SQLException {
                        for (MessageListInfo record : records) {
                            if (record == null) {
                                continue;
                            }
                            dao.update(record);
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onSucceed(Object resultObject) {
                Logger2.verbose(TAG, "updateRecordSilence succeeded");
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "updateRecordSilence failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Deletes the rows matching both entityId and msgType. entityId 0 skips the delete and leaves
     * resultObject unset, which onSucceed treats as no result. Any other value, negative ones
     * included, is used as given.
     */
    @Override
    public void delRecord(final long entityId, final MessageListInfo.MsgType msgType) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<MessageListInfo, ?> dao = getDao(MessageListInfo.class);
                if (entityId != 0) {
                    DeleteBuilder<MessageListInfo, ?> db = dao.deleteBuilder();
                    db.where().eq(MessageListInfo.FIELD_ENTITY_ID, entityId).and().eq(MessageListInfo.FIELD_MSG_TYPE, msgType);
                    result.resultObject = db.delete();
                }
            }

            // resultObject holds the deleted-row count, parsed from its string form. Only a count
            // above zero notifies onMessageDbChanged, so deleting a missing row stays silent.
            @Override
            public void onSucceed(Object resultObject) {
                if (resultObject != null && Integer.parseInt(resultObject.toString()) > 0) {
                    Logger2.debug(TAG, "delRecord succeeded");
                    notifyClients(IMessageClient.class, "onMessageDbChanged");
                } else {
                    Logger2.debug(TAG, "delRecord no result");
                }
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "delRecord failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Deletes every row of the given type whose entity id is not in entityIds. Example: with
     * entityIds {5, 7} and type SOCIATY, the SOCIATY rows for 5 and 7 survive and all other
     * SOCIATY rows go, while rows of other types are never touched. A null or empty collection
     * drops the notIn clause, so every row of that type is deleted.
     */
    @Override
    public void delMessageListExcept(final Collection<Integer> entityIds, final MessageListInfo.MsgType type) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                DeleteBuilder<MessageListInfo, ?> delete = getDao(MessageListInfo.class).deleteBuilder();
                // The Where object is kept so the optional notIn clause below is appended to the
                // same delete statement.
                Where<MessageListInfo, ?> where = delete.where().eq(MessageListInfo.FIELD_MSG_TYPE, type);
                if (!CommonUtils.isEmpty(entityIds)) {
                    where.and().notIn(MessageListInfo.FIELD_ENTITY_ID, entityIds);
                }
                result.resultObject = delete.delete();
            }

            @Override
            public void onSucceed(Object resultObject) {
                if (resultObject != null && Integer.parseInt(resultObject.toString()) > 0) {
                    notifyClients(IMessageClient.class, "onMessageDbChanged");
                } else {
                    Logger2.debug(TAG, "delMessageListExcept no result");
                }
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "delMessageListExcept failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Deletes rows of the given type whose entity id is in entityIds, the converse of
     * delMessageListExcept. A null or empty collection deletes nothing and records 0, which
     * onSucceed reports as no result instead of notifying.
     */
    @Override
    public void delMessageList(final Collection<? extends Number> entityIds, final MessageListInfo.MsgType type) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                if (!CommonUtils.isEmpty(entityIds)) {
                    DeleteBuilder<MessageListInfo, ?> delete = getDao(MessageListInfo.class).deleteBuilder();
                    delete.where().eq(MessageListInfo.FIELD_MSG_TYPE, type).and().in(MessageListInfo.FIELD_ENTITY_ID, entityIds);
                    result.resultObject = delete.delete();
                } else {
                    result.resultObject = 0;
                }
            }

            @Override
            public void onSucceed(Object resultObject) {
                if (resultObject != null && Integer.parseInt(resultObject.toString()) > 0) {
                    Logger2.debug(TAG, "delMessageList succeeded");
                    notifyClients(IMessageClient.class, "onMessageDbChanged");
                } else {
                    Logger2.debug(TAG, "delMessageList no result");
                }
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "delMessageList failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Writes topTime into onTopTime for the row with this entity id and type. Because
     * queryAllRecords sorts by onTopTime descending, a larger topTime moves the row nearer the
     * top, and 0 leaves it ordered by sendTime among other rows at 0. An entityId of 0 or below
     * skips the update, and resultObject stays unset.
     */
    @Override
    public void setTop(final long entityId, final MessageListInfo.MsgType msgType, final long topTime) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<MessageListInfo, ?> dao = getDao(MessageListInfo.class);
                if (entityId > 0) {
                    UpdateBuilder<MessageListInfo, ?> ub = dao.updateBuilder();
                    ub.updateColumnValue(MessageListInfo.FIELD_ON_TOP_TIME, topTime);
                    ub.where().eq(MessageListInfo.FIELD_ENTITY_ID, entityId).and().eq(MessageListInfo.FIELD_MSG_TYPE, msgType);
                    result.resultObject = ub.update();
                }
            }

            @Override
            public void onSucceed(Object resultObject) {
                if (resultObject != null && Integer.parseInt(resultObject.toString()) > 0) {
                    Logger2.debug(TAG, "setTop succeeded");
                    notifyClients(IMessageClient.class, "onMessageDbChanged");
                } else {
                    Logger2.debug(TAG, "setTop no result");
                }
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "setTop failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Replaces, rather than adds to, the stored unread counter of the row with this entity id and
     * type. Only an entityId above 0 is written. Otherwise resultObject stays unset and onSucceed
     * logs no result.
     */
    @Override
    public void setUnreadCount(final long entityId, final MessageListInfo.MsgType msgType, final long count) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<MessageListInfo, ?> dao = getDao(MessageListInfo.class);
                if (entityId > 0) {
                    UpdateBuilder<MessageListInfo, ?> ub = dao.updateBuilder();
                    ub.updateColumnValue(MessageListInfo.FIELD_UNREAD_COUNT, count);
                    ub.where().eq(MessageListInfo.FIELD_ENTITY_ID, entityId).and().eq(MessageListInfo.FIELD_MSG_TYPE, msgType);
                    result.resultObject = ub.update();
                }
            }

            @Override
            public void onSucceed(Object resultObject) {
                if (resultObject != null && Integer.parseInt(resultObject.toString()) > 0) {
                    Logger2.debug(TAG, "setUnreadCount succeeded");
                    notifyClients(IMessageClient.class, "onMessageDbChanged");
                } else {
                    Logger2.debug(TAG, "setUnreadCount no result");
                }
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "setUnreadCount failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Log tag used by every log call in this class.
     */
    final String TAG = "MessageListDbCore";
}
