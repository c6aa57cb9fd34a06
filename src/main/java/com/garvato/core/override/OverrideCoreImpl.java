/*
 * Imports login data kept in an older storage layout into the current auth storage, and each
 * import is guarded by its own CacheStore flag. checkLastLoginInfoUpdate reads the last login from
 * an older SharedPreferences file, decrypting values when E_FLAG is set, and saves it through
 * IAuthDbCore. checkAuthAccountInfoUpdate builds a DbThread for core.db whose helper, on opening,
 * queues a command that reads the Auth_AccountInfo rows as OldNewestAccountInfo. That command adds
 * a credit column, then copies each row into an AccountInfo saved through IAuthDbCore. The two
 * methods use separate flags and share no fields.
 */
package com.garvato.core.override;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.EncryptUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.IAuthDbCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.DbThread;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OverrideCoreImpl extends AbstractBaseDb implements IOverrideCore {
    private static final String TAG = "OverrideCoreImpl";
    /**
     * Alias of this, used inside the nested anonymous DbCommand to reach getDao; it refers to the
     * same object as OverrideCoreImpl.this.
     */
    OverrideCoreImpl overrideCore = this;
    /**
     * The same table name is hard-coded in the ALTER TABLE statement below, so both must change
     * together.
     */
    private static final String OLD_TABLE_NAME = "Auth_AccountInfo";
    private static final String DbName = "core.db";
    /**
     * Version handed to DbHelper; its onDbCreate and onDbUpgrade only log, so opening here creates
     * or migrates no tables.
     */
    private static final int NEW_DATABASE_VERSION = 2;

    @Override
    public void checkLastLoginInfoUpdate() {
        Logger2.debug(this, "checkLastLoginInfoUpdate");
        //覆盖安装后，老用户第一次启动时检查并导入老的登录信息
        boolean isOverrideLastLoginInfoUpdate = CacheStore.getInstance().getBoolean(
                "OVERRIDE_LAST_LOGIN_INFO_UPDATE_FLAG", false);
        // Runs only while the flag is false. Apart from a null SharedPreferences, every path sets
        // the flag to true, so later starts skip the import even when nothing was saved.
        if (!isOverrideLastLoginInfoUpdate) {
            SharedPreferences sp = AppInfo.getInstance().getContext().getSharedPreferences("com.duowan.mobile.configuration", Context.MODE_PRIVATE);
            if (sp == null) {
                Logger2.info(this, "get old last login info sharedPreference null!");
                return;
            }
            if (!sp.contains("UID")) {
                Logger2.debug(this, "no UID found, do not update");
                //直接标记成功，防止无UID的情况每次都进来走一遍
                CacheStore.getInstance().putBoolean("OVERRIDE_LAST_LOGIN_INFO_UPDATE_FLAG", true);
                return;
            }
            Logger2.debug(this, "checkLastLoginInfoUpdate should update");
            LastLoginAccountInfo info = new LastLoginAccountInfo();
            // E_FLAG decides whether stored values, UID included, go through EncryptUtils.
            // LOGIN_AS_MOBILE picks the USER_MOBILE and PASSWORD_MOBILE keys instead of USER_NAME
            // and PASSWORD.
            boolean isEncrypt = sp.getBoolean("E_FLAG", false);
            boolean isLastLoginAsMobile = sp.getBoolean("LOGIN_AS_MOBILE", false);
            if (isEncrypt) {
                // In this branch the UID is stored as an encrypted string and decryptNumber is
                // called with 0 as its second argument; the plain branch reads it as an int
                // instead.
                info.userId = EncryptUtils.getInstance().decryptNumber(
                        sp.getString("UID", ""), 0);
                //用户名也转换了下
                try{
                    if (isLastLoginAsMobile) {
                        info.name = EncryptUtils.getInstance().decrypt(
                                sp.getString("USER_MOBILE", ""));
                        info.encryptedPassword = EncryptUtils.getInstance().decrypt(
                                sp.getString("PASSWORD_MOBILE", ""));
                    } else {
                        info.name = EncryptUtils.getInstance().decrypt(
                                sp.getString("USER_NAME", ""));
                        info.encryptedPassword = EncryptUtils.getInstance().decrypt(
                                sp.getString("PASSWORD", ""));
                    }
                } catch (Exception e) {
                    Logger2.info(this, "get old account encrypt info error! " + e);
                }
            } else {
                // No default is needed in practice, since contains("UID") was already checked; the
                // plain layout keeps the UID as an int.
                info.userId = sp.getInt("UID", 0);
                if (isLastLoginAsMobile) {
                    info.name = sp.getString("USER_MOBILE",
                            "");
                    info.encryptedPassword = sp
                            .getString("PASSWORD_MOBILE", "");
                } else {
                    info.name = sp.getString("USER_NAME", "");
                    info.encryptedPassword = sp.getString("PASSWORD", "");
                }
            }
            // Saves only when both name and password are non-empty, and every imported entry gets
            // loginType Passport.
            if (!CollectionUtils.isEmpty(info.name) && !CollectionUtils.isEmpty(info.encryptedPassword)) {
                info.loginType = IAuthCore.LoginType.Passport;
                CoreManager.getCore(IAuthDbCore.class).saveLastLoginAccount(info);
                Logger2.debug(this, "update old last login info, name = " + info.name);
            }
            // Set after the attempt whether or not anything was saved, so a decryption failure is
            // not retried.
            CacheStore.getInstance().putBoolean("OVERRIDE_LAST_LOGIN_INFO_UPDATE_FLAG", true);
        }
    }

    /**
     * 检查并导入旧版本的账号列表
     */
    @Override
    public void checkAuthAccountInfoUpdate() {
        Logger2.debug(this, "checkAuthAccountInfoUpdate");
        //覆盖安装后，老用户第一次启动时检查并导入旧版本的账号列表
        boolean isOverrideLastLoginInfoUpdate = CacheStore.getInstance().getBoolean("OVERRIDE_ACCOUNT_LIST_UPDATE_FLAG", false);
        // The flag is set only in onSucceed with a non-null result and is reset to false in
        // onFail, so a failed read is tried again on a later call.
        if (!isOverrideLastLoginInfoUpdate) {
            // The DbThread is built once and reused; later calls made while the flag is still
            // false only call open again.
            if (dbContext == null) {
                /**数据库上下文操作,负责异步处理用户的操作到数据库IO*/
                dbContext = new DbThread("OldAccountDbThread", DbName) {
                    @Override
                    public void createDbHelper(String dbName) {
                        logger.info("DbManager createDbHelper for " + dbName);
                        // The anonymous DbHelper does no schema work itself: its create and
                        // upgrade hooks only log, and onOpen starts the import.
                        dbHelper = new DbHelper(AppInfo.getInstance().getContext(), dbName, NEW_DATABASE_VERSION) {
                            @Override
                            protected void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
                                Logger2.debug(TAG, "onDbCreate database = " + database);
                            }

                            @Override
                            public void onOpen(SQLiteDatabase db) {
                                super.onOpen(db);
                                // Each time the database opens, the import is sent to dbContext as
                                // a DbCommand rather than queried inside onOpen itself.
                                OverrideCoreImpl.this.dbContext.sendCommand(new DbCommand() {
                                    @Override
                                    public void execute() throws SQLException {
                                        // An explicit table config maps OldNewestAccountInfo onto
                                        // the Auth_AccountInfo table, since the entity's
                                        // annotation names no table.
                                        DatabaseTableConfig<OldNewestAccountInfo> config = new DatabaseTableConfig<>();
                                        config.setDataClass(OldNewestAccountInfo.class);
                                        config.setTableName(OLD_TABLE_NAME);
                                        Dao<OldNewestAccountInfo, Long> dao = OverrideCoreImpl.this.getDaoWithConfig(config);
                                        // Rows are handed back through result.resultObject;
                                        // queryForAll gives an empty list, not null, when the
                                        // table has no rows.
                                        result.resultObject = dao.queryForAll();
                                    }

                                    @Override
                                    public void onSucceed(Object queryResult) {
                                        // A null result leaves the flag unset so the import is
                                        // tried again later, while an empty list takes the else
                                        // branch and marks the import done.
                                        if (queryResult == null) {
                                            Logger2.debug(TAG, "query old account info success. result is empty!");
                                        } else {
                                            List<AccountInfo> accountList = new ArrayList<AccountInfo>();
                                            //需要先加上新增字段
                                            try {
                                                // Adds the credit column before any saveAccount
                                                // call. If the column already exists, SQLite rejects
                                                // the statement, and the SQLException is only
                                                // printed, so the copy still proceeds.
                                                overrideCore.getDao(AccountInfo.class).executeRaw("ALTER TABLE `Auth_AccountInfo` ADD COLUMN credit TEXT DEFAULT '';");
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                            List<OldNewestAccountInfo> list = (List<OldNewestAccountInfo>) queryResult;
                                            Logger2.debug(TAG, "OldNewestAccountInfo list size = " + list.size());
                                            // Each old row is copied field by field into a fresh
                                            // AccountInfo and saved one at a time; accountList
                                            // serves only the log lines that follow.
                                            for (OldNewestAccountInfo old : list) {
                                                AccountInfo aInfo = new AccountInfo();
                                                try {
                                                    aInfo.userId = old.userId;
                                                    aInfo.name = old.name;
                                                    aInfo.encryptedPassword = old.encryptedPassword;
                                                    aInfo.passport = old.passport;
                                                    aInfo.loginType = old.loginType;
                                                    aInfo.loginTime = old.loginTime;
                                                    aInfo.onlineState = old.onlineState;
                                                    aInfo.iconUrl = old.iconUrl;
                                                    aInfo.reserve1 = old.reserve1;
                                                    aInfo.reserve2 = old.reserve2;
                                                    aInfo.thirdPartyToken = old.thirdPartyToken;
                                                } catch (Exception e) {
                                                    Logger2.info(TAG, "update old account info error! " + e);
                                                }

                                                accountList.add(aInfo);
                                                CoreManager.getCore(IAuthDbCore.class).saveAccount(aInfo);
                                            }
                                            Logger2.debug(TAG, "AccountInfo list = " + accountList);
                                            // Marked done only after every row has been passed to
                                            // saveAccount.
                                            CacheStore.getInstance().putBoolean("OVERRIDE_ACCOUNT_LIST_UPDATE_FLAG", true);
                                            Logger2.debug(TAG, "save old account info size = " + accountList.size());
                                        }
                                    }

                                    @Override
                                    public void onFail(CoreError e) {
                                        Logger2.info(TAG, "queryForAll OldAccountInfo failed! code = " + e.code + ", message = " + e.message + ", throwable = " + e.throwable);
                                        // Resetting the flag to false makes the next call run the
                                        // import again.
                                        CacheStore.getInstance().putBoolean("OVERRIDE_ACCOUNT_LIST_UPDATE_FLAG", false);
                                    }
                                });
                            }

                            @Override
                            protected void onDbUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
                                Logger2.debug(TAG, "onDbUpgrade database = " + db + ", oldVersion = " + oldVersion + ", newVersion = " + newVersion);
                            }

                        };
                        // Asking for a writable database forces the open that fires onOpen and
                        // queues the import; if that fails, the error is only logged and nothing
                        // is imported.
                        try {
                            //仅尝试open
                            dbHelper.getWritableDatabase();
                        } catch (Exception e) {
                            Logger2.info(this, "getWritableDatabase error! " + e);
                        }
                    }
                };
            }
            // Called on every run while the flag is false, including when dbContext already exists
            // from an earlier call.
            dbContext.open();
        }
    }
}
