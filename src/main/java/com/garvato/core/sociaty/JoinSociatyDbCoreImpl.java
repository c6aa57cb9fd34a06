/*
 * Stores requests to join a group through ORMLite and tells listeners the result. Each public
 * method wraps its work in a DbCommand passed to sendCommand: execute runs the query or write and
 * leaves its outcome in result.resultObject, and onSucceed or onFail logs it and calls
 * notifyClients with a method name string and arguments. All four write methods find a request row
 * by its uid and groupId pair before writing. List and count results go to ISociatyGroupClient,
 * and row changes go to ISociatyDbClient.
 */
package com.garvato.core.sociaty;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class JoinSociatyDbCoreImpl extends AbstractBaseDb implements JoinSociatyDbCore {

    private static final String TAG = "JoinSociatyDbCoreImpl";

    /**
     * Loads one page of a group's requests, newest recvTime first, then moves WAITING entries to
     * the front of that page only. Collections.sort is stable, so time order holds within each
     * status: [APPROVED t=30, WAITING t=20, REJECTED t=10] becomes [WAITING t=20, APPROVED t=30,
     * REJECTED t=10]. A waiting request on page two stays on page two.
     */
    @Override
    public void queryList(final long groupId, final long offset, final long limit) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<JoinSociatyReqInfo, String> exceptionDao = getDao(JoinSociatyReqInfo.class);

                //建立查询构造器
                QueryBuilder<JoinSociatyReqInfo, String> queryBuilder = exceptionDao.queryBuilder();
                //执行查询
                queryBuilder.where().eq(JoinSociatyReqInfo.GROUP_ID, groupId);
                // orderBy with false sorts descending. offset is the number of rows to skip, so
                // offset 20 with limit 20 returns rows 21 to 40.
                queryBuilder.orderBy(JoinSociatyReqInfo.RECV_TIME, false).limit(limit).offset(offset);
                List<JoinSociatyReqInfo> reqs = queryBuilder.query();
                if (reqs != null) {
                    //排序
                    Collections.sort(reqs, JoinSociatyReqInfo.getStatusComparator());
                }
                result.resultObject = reqs;
            }

            @Override
            public void onSucceed(Object object) {
                Logger2.info(TAG, "queryList succeeded: ");
                // Listeners receive offset + 1, not offset, so a call with offset 0 reports 1.
                notifyClients(ISociatyGroupClient.class, "onGetJoinSociatyReqList", groupId, offset + 1, object);
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "queryList failed: " + error.message, error.throwable);
                // On failure the same callback still fires, with a null list in place of the
                // results.
                notifyClients(ISociatyGroupClient.class, "onGetJoinSociatyReqList", groupId, offset + 1, null);
            }
        });
    }

    /**
     * Works as an upsert keyed on uid and groupId. A new row is created from the whole record. For
     * an existing row only status, authMsg and recvTime are copied, so nick, the logo fields and
     * adminId keep their stored values. Listeners get whichever object was written, which in the
     * update case is the stored row, not the argument.
     */
    @Override
    public void insertRecord(final JoinSociatyReqInfo record) {
        sendCommand(new DbCommand() {

            @Override
            public void execute() throws SQLException {
                Dao<JoinSociatyReqInfo, String> exceptionDao = getDao(JoinSociatyReqInfo.class);
                JoinSociatyReqInfo oldRecord = exceptionDao.queryBuilder().where().eq(JoinSociatyReqInfo.UID, record.uid).and().eq(JoinSociatyReqInfo.GROUP_ID, record.groupId).queryForFirst();
                if (oldRecord == null) {
                    exceptionDao.create(record);
                    result.resultObject = record;
                } else {
                    oldRecord.status = record.status;
                    oldRecord.authMsg = record.authMsg;
                    oldRecord.recvTime = record.recvTime;
                    exceptionDao.update(oldRecord);
                    result.resultObject = oldRecord;
                }
            }

            @Override
            public void onSucceed(Object object) {
                Logger2.info(TAG, "insertRecord succeeded: ");
                if (object != null) {
                    JoinSociatyReqInfo resultRecord = (JoinSociatyReqInfo) object;
                    notifyClients(ISociatyDbClient.class, "onJoinReqAdd", resultRecord.groupId, resultRecord);
                } else {
                    Logger2.info(TAG, "insertRecord succeeded: but result is null!!");
                }
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "insertRecord failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Besides setting the new status, this resets recvTime to now, which moves the row to the top
     * of queryList's time order. If no row matches, nothing is written and listeners get
     * onJoinReqUpdate with a null object.
     */
    @Override
    public void updateStatus(final long uid, final long groupId, final JoinSociatyReqInfo.Status status) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<JoinSociatyReqInfo, String> exceptionDao = getDao(JoinSociatyReqInfo.class);
                JoinSociatyReqInfo info = exceptionDao.queryBuilder().where().eq(JoinSociatyReqInfo.UID, uid).and().eq(JoinSociatyReqInfo.GROUP_ID, groupId).queryForFirst();
                if (info != null) {
                    info.status = status;
                    info.recvTime = JoinSociatyReqInfo.getCurrentTime();
                    exceptionDao.update(info);
                }
                result.resultObject = info;
            }

            @Override
            public void onSucceed(Object object) {
                Logger2.info(TAG, "updateRecord succeeded: ");
                notifyClients(ISociatyDbClient.class, "onJoinReqUpdate", groupId, object);
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "updateRecord failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Uses the same lookup and update steps as updateStatus but leaves recvTime alone, so the row
     * keeps its place in the list.
     */
    @Override
    public void updateNick(final long uid, final long groupId, final String nick) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<JoinSociatyReqInfo, String> exceptionDao = getDao(JoinSociatyReqInfo.class);
                JoinSociatyReqInfo record = exceptionDao.queryBuilder().where().eq(JoinSociatyReqInfo.UID, uid).and().eq(JoinSociatyReqInfo.GROUP_ID, groupId).queryForFirst();
                if (record != null) {
                    record.nick = nick;
                    exceptionDao.update(record);
                }
                result.resultObject = record;
            }

            @Override
            public void onSucceed(Object object) {
                Logger2.info(TAG, "updateNick succeeded: ");
                notifyClients(ISociatyDbClient.class, "onJoinReqUpdate", groupId, object);
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "updateNick failed: " + error.message, error.throwable);
            }
        });

    }

    /**
     * Sets both logo fields together. A missing row again gives a null update notification.
     */
    @Override
    public void updateLogoUrl(final long uid, final long groupId, final int logoIndex, final String logoUrl) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<JoinSociatyReqInfo, String> exceptionDao = getDao(JoinSociatyReqInfo.class);
                JoinSociatyReqInfo record = exceptionDao.queryBuilder().where().eq(JoinSociatyReqInfo.UID, uid).and().eq(JoinSociatyReqInfo.GROUP_ID, groupId).queryForFirst();
                if (record != null) {
                    record.logoIndex = logoIndex;
                    record.logoUrl = logoUrl;
                    exceptionDao.update(record);
                }
                result.resultObject = record;
            }

            @Override
            public void onSucceed(Object object) {
                Logger2.info(TAG, "updateLogoUrl succeeded: ");
                notifyClients(ISociatyDbClient.class, "onJoinReqUpdate", groupId, object);
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "updateLogoUrl failed: " + error.message, error.throwable);
            }
        });
    }

    /**
     * Counts WAITING rows for the group. The success callback carries only the count, with no
     * group id. On failure listeners receive 0 instead of getting no callback.
     */
    @Override
    public void queryWaitingReqNum(final long groupId) {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                // The explicit type arguments on getDao are needed because its result feeds a
                // chained call, so there is no assignment target from which Java could infer them.
                QueryBuilder<JoinSociatyReqInfo, String> queryBuilder = JoinSociatyDbCoreImpl.this.<Dao<JoinSociatyReqInfo, String>, JoinSociatyReqInfo>getDao(JoinSociatyReqInfo.class).queryBuilder();
                // The status column is ENUM_STRING, so WAITING is matched by its stored enum name.
                queryBuilder.where().eq(JoinSociatyReqInfo.GROUP_ID, groupId).and().eq(JoinSociatyReqInfo.STATUS, JoinSociatyReqInfo.Status.WAITING);
                long count = queryBuilder.countOf();
                result.resultObject = count;

            }

            @Override
            public void onSucceed(Object object) {
                Logger2.info(TAG, "queryWaitingReqNum succeeded: " + object);
                notifyClients(ISociatyGroupClient.class, "onJoinReqNumChanged", object);
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "queryWaitingReqNum failed: " + error.message, error.throwable);
                notifyClients(ISociatyGroupClient.class, "onJoinReqNumChanged", 0);
            }
        });
    }

}
