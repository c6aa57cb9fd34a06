/*
 * Stores and reads user profiles and follow relations through ORMLite DAOs for the UserInfo and
 * FollowInfo tables. Each public method first checks its arguments, then hands an anonymous
 * DbCommand to sendCommand. The command's execute does the database work and places any query
 * result in result.resultObject. Its onSucceed and onFail log the outcome and, for queries only,
 * call notifyClients on IUserDbClient with the named callback and either the rows or the
 * CoreError. Basic and detail saves share one UserInfo row per userId: basic saves write five
 * columns only, and detail saves keep the stored flowerNum. Follower and following queries read
 * FollowInfo rows first, then load basic info for the collected user ids.
 */
package com.garvato.core.user;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The class uses getDao, sendCommand and notifyClients from AbstractBaseDb. The public methods
 * return nothing, so callers get query outcomes only through the IUserDbClient notifications sent
 * from the command callbacks.
 */
public class UserDb extends AbstractBaseDb implements IUserDbCore {
    @Override
    public void saveBasicUserInfo(final List<UserInfo> userList) {
        // A null or empty list sends no command at all, so nothing is written and nothing is
        // logged.
        if (userList != null && userList.size() > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws Exception {
                                Dao<UserInfo, Long> dao = getDao(UserInfo.class);
                                // A single entry is written directly. Two or more entries go
                                // through callBatchTasks, which lets ORMLite run the whole group
                                // as one batch instead of committing each write on its own.
                                if (userList.size() == 1) {
                                    UserInfo userInfo = userList.get(0);
                                    createOrUpdateBasicUserInfo(dao, userInfo);
                                } else {
                                    // An SQLException thrown for any entry inside call() ends the
                                    // loop and leaves call(), so the entries after it are not
                                    // written in this pass.
                                    dao.callBatchTasks(new Callable<Void>() {
                                        @Override
                                        public Void call() throws SQLException {
                                            Logger2.debug(this, "saveBasicUserInfo number " + userList.size());
                                            for (UserInfo userInfo : userList) {
                                                createOrUpdateBasicUserInfo(dao, userInfo);
                                            }
                                            return null;
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSucceed(Object result) {
                                Logger2.debug(this, "saveBasicUserInfo number " + userList.size() + " succeeded");
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.warn(this, "saveBasicUserInfo number " + userList.size() + " failed, error = " + error.throwable);
                            }
                        }
            );
        }
    }

    /**
     * Entries with a userId of zero or less are skipped without any log. For a new id, the whole
     * object is inserted. For an id that is already stored, only the five basic columns are
     * rewritten. For example, a stored row with flowerNum 12 still has 12 after the update.
     */
    private void createOrUpdateBasicUserInfo(Dao<UserInfo, Long> dao, UserInfo userInfo) throws SQLException {
        if (userInfo.userId > 0) {
            // The existence check and the write that follows are two separate statements, and the
            // branch taken depends on this lookup.
            UserInfo oldUserInfo = dao.queryForId(userInfo.userId);
            if (oldUserInfo == null) { // 新增基本信息
                dao.create(userInfo);
            } else { // 只更新基本信息，不要覆盖其他字段
                UpdateBuilder<UserInfo, Long> updateBuilder = dao.updateBuilder();
                // This limits the update to the single row whose id equals userId. Without the
                // where clause, the five columns would be set on every row.
                updateBuilder.where().idEq(userInfo.userId);
                updateBuilder.updateColumnValue("nickName", userInfo.nickName);
                updateBuilder.updateColumnValue("signature", userInfo.signature);
                updateBuilder.updateColumnValue("gender", userInfo.gender);
                updateBuilder.updateColumnValue("iconIndex", userInfo.iconIndex);
                updateBuilder.updateColumnValue("iconUrl", userInfo.iconUrl);
                updateBuilder.update();
            }
        }
    }

    /**
     * Returns the rows whose userId is in userIds, reading only the five basic columns, so detail
     * fields and flowerNum are not loaded from the database. Ids with no stored row are simply
     * missing from the result, and the order of rows is not tied to the order of userIds.
     */
    private List<UserInfo> queryBasicUserInfo(Dao<UserInfo, Long> dao, List<Long> userIds) throws SQLException {
        QueryBuilder<UserInfo, Long> queryBuilder = dao.queryBuilder();
        // Every caller in this class passes a non-empty list: the public method checks the size,
        // and the follow queries call this only after collecting at least one id.
        queryBuilder.where().in("userId", userIds);
        queryBuilder.selectColumns("nickName", "signature", "gender", "iconIndex", "iconUrl");
        return queryBuilder.query();
    }

    @Override
    public void queryBasicUserInfo(final List<Long> userIdList) {
        // A null or empty id list sends no command, so no IUserDbClient callback fires for that
        // request.
        if (userIdList != null && userIdList.size() > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws SQLException {
                                Dao<UserInfo, Long> dao = getDao(UserInfo.class);
                                Logger2.debug(this, "queryBasicUserInfo number " + userIdList.size());
                                List<UserInfo> userList = queryBasicUserInfo(dao, userIdList);
                                // The list placed in resultObject is the value that the success
                                // path casts back to List<UserInfo>.
                                result.resultObject = userList;
                            }

                            @Override
                            public void onSucceed(Object result) {
                                Logger2.debug(this, "queryBasicUserInfo number " + userIdList.size() + " succeeded");
                                @SuppressWarnings("unchecked")
                                List<UserInfo> userList = (List<UserInfo>) result;
                                // Listeners receive the requested ids together with the rows that
                                // were found, so they can see which ids had no match. The error
                                // argument is null on success.
                                notifyClients(IUserDbClient.class, "onQueryBasicUserInfo", userIdList, userList, null);
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.error(this, "queryBasicUserInfo number " + userIdList.size() + " failed: " + error.message, error.throwable);
                                // On failure the rows argument is null and the CoreError is passed
                                // instead, so listeners tell the two cases apart by these two
                                // arguments.
                                notifyClients(IUserDbClient.class, "onQueryBasicUserInfo", userIdList, null, error);
                            }
                        }
            );
        }
    }

    @Override
    public void saveDetailUserInfo(final UserInfo userInfo) {
        // A null object or a userId of zero or less sends no command.
        if (userInfo != null && userInfo.userId > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws SQLException {
                                Dao<UserInfo, Long> dao = getDao(UserInfo.class);
                                UserInfo oldUserInfo = dao.queryForId(userInfo.userId);
                                // Only flowerNum is copied from the stored row. It is written into
                                // the caller's own object, so the caller sees the change
                                // afterwards. Every other column takes userInfo's value, even
                                // where that value is null.
                                if (oldUserInfo != null) { // 保留已存的 flowerNum
                                    userInfo.flowerNum = oldUserInfo.flowerNum;
                                }
                                // createOrUpdate inserts the row when no row with this id exists,
                                // and otherwise overwrites all of its columns.
                                dao.createOrUpdate(userInfo);
                            }

                            @Override
                            public void onSucceed(Object result) {
                                Logger2.info(this, "saveDetailUserInfo " + userInfo.nickName + " icon=" + userInfo.iconUrl + " succeeded");
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.error(this, "saveDetailUserInfo " + userInfo.nickName + " failed: " + error.message, error.throwable);
                            }
                        }
            );
        }
    }

    @Override
    public void queryDetailUserInfo(final long userId) {
        // A userId of zero or less sends no command, and no listener is notified.
        if (userId > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws SQLException {
                                Dao<UserInfo, Long> dao = getDao(UserInfo.class);
                                Logger2.debug(this, "queryDetailUserInfo userId " + userId);
                                // queryForId returns null when no row has this id. That null still
                                // goes down the success path, so listeners receive a null UserInfo
                                // with a null error.
                                UserInfo userInfo = dao.queryForId(userId);
                                result.resultObject = userInfo;
                            }

                            @Override
                            public void onSucceed(Object result) {
                                UserInfo userInfo = (UserInfo) result;
                                // The nickName is read only when a row was found, so a null result
                                // is logged as null rather than causing a dereference.
                                Logger2.debug(this, "queryDetailUserInfo userId " + userId + " succeeded: nickName = " + (userInfo != null ? userInfo.nickName : null));
                                notifyClients(IUserDbClient.class, "onQueryDetailUserInfo", userId, userInfo, null);
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.error(this, "queryDetailUserInfo userId " + userId + " failed: " + error.message, error.throwable);
                                notifyClients(IUserDbClient.class, "onQueryDetailUserInfo", userId, null, error);
                            }
                        }
            );
        }
    }

    @Override
    public void updateUserFlowerNum(final long userId, final int flowerNum) {
        // Unlike the other methods, this one sends the command for any userId. An id with no
        // matching row makes the update change zero rows.
        sendCommand(new DbCommand() {
                        @Override
                        public void execute() throws SQLException {
                            Dao<UserInfo, Long> dao = getDao(UserInfo.class);
                            Logger2.debug(this, "updateUserFlowerNum userId " + userId + " flowerNum " + flowerNum);
                            UpdateBuilder<UserInfo, Long> updateBuilder = dao.updateBuilder();
                            updateBuilder.where().idEq(userId);
                            // Only the flowerNum column is set, so the basic and detail fields of
                            // the row stay as they are.
                            updateBuilder.updateColumnValue("flowerNum", flowerNum);
                            updateBuilder.update();
                        }

                        @Override
                        public void onSucceed(Object result) {
                            Logger2.debug(this, "updateUserFlowerNum userId " + userId + " flowerNum " + flowerNum + " succeeded");
                        }

                        @Override
                        public void onFail(CoreError error) {
                            Logger2.warn(this, "updateUserFlowerNum userId " + userId + " flowerNum " + flowerNum + " failed");
                        }
                    }
        );
    }

    @Override
    public void saveFollowInfo(final List<FollowInfo> list) {
        // A null or empty list sends no command and logs nothing.
        if (list != null && list.size() > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws Exception {
                                // The raw Dao type lets createOrUpdate and queryForId take
                                // FollowInfo objects without generic type checks.
                                final Dao dao = getDao(FollowInfo.class);
                                if (list.size() == 1) {
                                    FollowInfo followInfo = list.get(0);
                                    // A relation is stored only when both ids are positive. The
                                    // same rule applies in the batch loop, where failing entries
                                    // are skipped one by one without a log.
                                    if (followInfo.followerId > 0 && followInfo.followingId > 0) {
                                        dao.createOrUpdate(followInfo);
                                    }
                                } else {
                                    // With two or more relations, the writes go through
                                    // callBatchTasks in the same way as the batch path of
                                    // saveBasicUserInfo.
                                    dao.callBatchTasks(new Callable<Void>() {
                                        @Override
                                        public Void call() throws SQLException {
                                            Logger2.debug(this, "saveFollowInfo number " + list.size());
                                            for (FollowInfo followInfo : list) {
                                                if (followInfo.followerId > 0 && followInfo.followingId > 0) {
                                                    dao.createOrUpdate(followInfo);
                                                }
                                            }
                                            return null;
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSucceed(Object result) {
                                Logger2.debug(this, "saveFollowInfo number " + list.size() + " succeeded");
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.warn(this, "saveFollowInfo number " + list.size() + " failed: " + error.message + error.throwable);
                            }
                        }
            );
        }
    }

    @Override
    public void queryFollowInfo(final long followerId, final long followingId) {
        // Both ids must be positive, or no command is sent and listeners hear nothing.
        if (followerId > 0 && followingId > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws SQLException {
                                Dao dao = getDao(FollowInfo.class);
                                Logger2.debug(this, "queryFollowInfo follower " + followerId + " following " + followingId);
                                // A temporary FollowInfo is filled with both ids so that getId()
                                // can produce the key for this pair. The variable is then reused
                                // to hold the stored record.
                                FollowInfo dbFollowInfo = new FollowInfo();
                                dbFollowInfo.followerId = followerId;
                                dbFollowInfo.followingId = followingId;
                                // This yields null when the pair is not stored. The null counts as
                                // a success with no record, not as a failure.
                                dbFollowInfo = (FollowInfo) dao.queryForId(dbFollowInfo.getId());
                                result.resultObject = dbFollowInfo;
                            }

                            @Override
                            public void onSucceed(Object result) {
                                Logger2.debug(this, "queryFollowInfo follower " + followerId + " following " + followingId + " succeeded: " + result);
                                final FollowInfo dbFollowInfo = (FollowInfo) result;
                                // Listeners receive both ids so they can match the answer to their
                                // request, plus the record or null.
                                notifyClients(IUserDbClient.class, "onQueryFollowInfo", followerId, followingId, dbFollowInfo, null);
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.error(this, "queryFollowInfo follower " + followerId + " following " + followingId + " failed: " + error.message, error.throwable);
                                notifyClients(IUserDbClient.class, "onQueryFollowInfo", followerId, followingId, null, error);
                            }
                        }
            );
        }
    }

    @Override
    public void queryFollowers(final long userId) {
        // A userId of zero or less sends no command.
        if (userId > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws SQLException {
                                Dao followDao = getDao(FollowInfo.class);
                                Logger2.debug(this, "queryFollowers userId " + userId);
                                // A user's followers are the rows whose followingId equals userId,
                                // and the follower's id is taken from each row's followerId.
                                List<FollowInfo> followList = followDao.queryBuilder().where().eq("followingId", userId).query();
                                // When there are no follow rows, UserInfo is not queried and
                                // resultObject is not assigned here. The success log counts a null
                                // list as 0.
                                if (followList != null && followList.size() > 0) {
                                    List<Long> followers = new ArrayList<>();
                                    for (FollowInfo followInfo : followList) {
                                        followers.add(followInfo.followerId);
                                    }
                                    Dao<UserInfo, Long> userDao = getDao(UserInfo.class);
                                    // The users are returned with basic columns only. A follower
                                    // who has a FollowInfo row but no UserInfo row is missing from
                                    // the list.
                                    result.resultObject = queryBasicUserInfo(userDao, followers);
                                }
                            }

                            @Override
                            public void onSucceed(Object result) {
                                @SuppressWarnings("unchecked")
                                List<UserInfo> userList = (List<UserInfo>) result;
                                // A null list is logged as 0 and passed on unchanged, so listeners
                                // must handle a null list even on success.
                                Logger2.debug(this, "queryFollowers userId " + userId + " succeeded num " + (userList != null ? userList.size() : 0));
                                notifyClients(IUserDbClient.class, "onQueryFollowers", userId, userList, null);
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.error(this, "queryFollowers userId " + userId + " failed: " + error.message, error.throwable);
                                notifyClients(IUserDbClient.class, "onQueryFollowers", userId, null, error);
                            }
                        }
            );
        }
    }

    @Override
    public void queryFollowings(final long userId) {
        // A userId of zero or less sends no command.
        if (userId > 0) {
            sendCommand(new DbCommand() {
                            @Override
                            public void execute() throws SQLException {
                                Dao followDao = getDao(FollowInfo.class);
                                Logger2.debug(this, "queryFollowings userId " + userId);
                                // This mirrors queryFollowers: it matches rows where userId is the
                                // followerId and collects each row's followingId.
                                List<FollowInfo> followList = followDao.queryBuilder().where().eq("followerId", userId).query();
                                if (followList != null && followList.size() > 0) {
                                    List<Long> followings = new ArrayList<>();
                                    for (FollowInfo followInfo : followList) {
                                        followings.add(followInfo.followingId);
                                    }
                                    Dao<UserInfo, Long> userDao = getDao(UserInfo.class);
                                    // As with followers, only the basic columns are loaded.
                                    // Followed users without a stored UserInfo row are left out of
                                    // the list.
                                    result.resultObject = queryBasicUserInfo(userDao, followings);
                                }
                            }

                            @Override
                            public void onSucceed(Object result) {
                                @SuppressWarnings("unchecked")
                                List<UserInfo> userList = (List<UserInfo>) result;
                                Logger2.debug(this, "queryFollowings userId " + userId + " succeeded num " + (userList != null ? userList.size() : 0));
                                // The list passed here may be null when the user follows no one,
                                // with a null error in either case.
                                notifyClients(IUserDbClient.class, "onQueryFollowings", userId, userList, null);
                            }

                            @Override
                            public void onFail(CoreError error) {
                                Logger2.error(this, "queryFollowings userId " + userId + " failed: " + error.message, error.throwable);
                                notifyClients(IUserDbClient.class, "onQueryFollowings", userId, null, error);
                            }
                        }
            );
        }
    }
}
