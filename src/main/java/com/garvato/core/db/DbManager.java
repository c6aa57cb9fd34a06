/*
 * Opens and manages three SQLite databases, each behind its own DbThread context held in static
 * fields: a shared core database, a per-user IM database and a per-user private-message database.
 * init must run before getDb, which attaches a registered core to one of those contexts by its
 * type. Login and logout listeners registered in init switch the per-user databases: they build a
 * helper for a file named from the user id and close it on logout. When a per-user helper opens it
 * notifies ready clients, and the IM database also records that notice so tryFetchImDbData can
 * replay it later.
 */
package com.garvato.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.IBaseCore;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.ImDb;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgReadInfo;
import com.garvato.core.im.MaxSeqInfo;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.message.MessageListDbCore;
import com.garvato.core.message.MessageListInfo;
import com.garvato.core.override.IOverrideCore;
import com.garvato.core.privatemsg.IPrivateMsgDbReadClient;
import com.garvato.core.privatemsg.PrivateMsgDb;
import com.garvato.core.privatemsg.PrivateMsgExtraData;
import com.garvato.core.privatemsg.PrivateMsgInfo;
import com.garvato.core.sociaty.JoinSociatyDbCore;
import com.garvato.core.sociaty.JoinSociatyReqInfo;
import com.garvato.core.sociaty.SociatyMsgDbCore;
import com.garvato.core.sociaty.SociatyMsgInfo;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.Logger;

import java.sql.SQLException;

public class DbManager {

    /**
     * Each context is created once by init and kept for the life of the process; uninit closes
     * their helpers but leaves these fields set.
     */
    private static DbContext coreDbContext;
    private static DbContext imDbContext;
    private static DbContext privateMsgDbContext;

    /**
     * Schema versions passed to each DbHelper; raising one makes the matching onDbUpgrade run with
     * the stored version as oldVersion.
     */
    private static final int PRIVATE_MSG_DB_VERSION = 1;
    private static final int CORE_DB_VERSION = 2;
    private static final int IM_DB_VERSION = 4;


    /**
     * Builds only the contexts that are still null, so a second call does little beyond the log
     * line; ctx is captured by every helper created later, including those built on login.
     */
    public static void init(final Context ctx) {
        Logger.info("DbManager", "DbManager init");
        if (coreDbContext == null) {
            // The core database file has a fixed name, so all accounts share it.
            coreDbContext = new DbThread("CoreDbThread", "core.db") {
                @Override
                public void createDbHelper(final String dbName) {
                    logger.info("DbManager createDbHelper for " + dbName);
                    dbHelper = new DbHelper(ctx, dbName, CORE_DB_VERSION) {
                        @Override
                        protected void onDbCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) throws SQLException {
                            TableUtils.createTable(connectionSource, AccountInfo.class);
                            TableUtils.createTable(connectionSource, ChannelInfo.class);
                            TableUtils.createTable(connectionSource, UserInfo.class);
                        }

                        @Override
                        protected void onDbUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException {
                            // Only a stored version of 1 is migrated; with CORE_DB_VERSION at 2
                            // this is the one upgrade step. AccountInfo is left in place, while
                            // ChannelInfo and UserInfo are dropped and recreated empty, so their
                            // cached rows are lost.
                            if (oldVersion == 1) {
                                // A failure in the account check is only logged, so the table
                                // rebuild below still runs.
                                try {
                                    Logger2.e("DbManager", "DbManager checkAuthAccountInfoUpdata begin");
                                    CoreManager.getCore(IOverrideCore.class).checkAuthAccountInfoUpdate();
                                } catch (Exception e) {
                                    Logger2.i("DbManager", "DbManager checkAuthAccountInfoUpdata fail " +
                                            "error = %s", e.getMessage());
                                }
                                //without handle columns updated,just drop and create table again
                                TableUtils.dropTable(connectionSource, ChannelInfo.class, true);
                                TableUtils.dropTable(connectionSource, UserInfo.class, true);
                                TableUtils.createTable(connectionSource, ChannelInfo.class);
                                TableUtils.createTable(connectionSource, UserInfo.class);
                            }
                        }

                        // Left empty, so the base onOpen is not invoked for the core database.
                        @Override
                        public void onOpen(final SQLiteDatabase db) {

                        }
                    };

                    // Opening the writable database here makes the create, upgrade and open
                    // callbacks run now rather than on first query; any failure is logged and the
                    // helper is kept.
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Throwable e) {
                        Logger2.i(this, "DBManager CoreDbThread can not get writable database. " + e);
                    }
                }
            };
            coreDbContext.open();
        }

        // The listeners below are registered before imDbContext is assigned, and their null checks
        // drop any event that arrives in that gap.
        if (imDbContext == null){

            CoreManager.addClient(new Object() {

                @CoreEvent(coreClientClass = IImLoginClient.class)
                public void onImStateChange(IImLoginClient.ImState imState) {
                    Logger2.e(this, "onImStateChange, imstate = " + imState);
                }

                // Example: userId 12345 gives "12345.db". A missing helper or one on a different
                // file means a new file is opened, and readiness is then signalled from onOpen. If
                // that file is already open, the ready event is sent again directly, but only
                // while the IM login core reports logged in.
                @CoreEvent(coreClientClass = IImLoginClient.class)
                public void onImLoginSucceed(final long userId) {
                    Logger.info("DbManager", "DbManager im on login success, userid = " + userId);
                    if (imDbContext == null) {
                        return;
                    }

                    final DbHelper helper = imDbContext.getDbHelper();
                    final String dbName = userId + ".db";
                    if (helper == null || !helper.getDbName().equals(dbName)) {
                        Logger.info("DbManager", "DbManager im createDbHelper for logined user " + userId);
                        imDbContext.createDbHelper(dbName);
                    } else {
                        if (CoreManager.getImLoginCore().isImLogined()) {
                            Logger.info("DbManager", " db helper has opened and notify when im is logined");
                            CoreManager.notifyClients(IImDbReadyClient.class, "onImLoginDbReady", dbName);
                        }
                    }
                }

                // Both IM logout and account logout close the IM helper; the context itself stays
                // for the next login.
                @CoreEvent(coreClientClass = IImLoginClient.class)
                public void onImLogout() {
                    if (imDbContext != null) {
                        Logger.info("DbManager", "DbManager close im db due to logout");
                        imDbContext.closeDbHelper();
                    }
                }
            });

            // Mirrors the IM listener for account login and sends onAuthLoginDbReady instead. Both
            // logins use the same IM file name, so if both events arrive for one user, the second
            // can find the file already open and only re-send its event.
            CoreManager.addClient(new Object() {

                @CoreEvent(coreClientClass = IAuthClient.class)
                public void onLoginSucceed(final long userId) {
                    Logger.info("DbManager", "DbManager author login success uid = " + userId);

                    if (imDbContext == null) {
                        return;
                    }

                    final DbHelper helper = imDbContext.getDbHelper();
                    final String dbName = userId + ".db";
                    if (helper == null || !helper.getDbName().equals(dbName)) {
                        Logger.info("DbManager", "DbManager im createDbHelper for logined user " + userId);
                        imDbContext.createDbHelper(dbName);
                    } else {
                        if (CoreManager.getAuthCore().isLogined()) {
                            Logger.info("DbManager", " db helper has opened and notify when account is Logined");
                            CoreManager.notifyClients(IImDbReadyClient.class, "onAuthLoginDbReady", dbName);
                        }
                    }
                }

                @CoreEvent(coreClientClass = IAuthClient.class)
                public void onLogout() {
                    if (imDbContext != null) {
                        Logger.info("DbManager", "DbManager close im db due to logout");
                        imDbContext.closeDbHelper();
                    }
                }
            });

            // The last logged-in account, if any, chooses the IM database to open at startup
            // before a new login arrives; lookup errors are logged and treated as no account.
            AccountInfo accountInfo = null;
            try {
                accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
            }catch (Exception e){
                Logger2.i("DbManager", "getLastLoginAccount error! " + e);
            }

            String tmpImDbName = null;
            // A missing account or a userId of 0 or less leaves the name null, which
            // createDbHelper ignores, so no IM database exists until a login event supplies a
            // name.
            if (accountInfo != null && accountInfo.userId > 0) {
                tmpImDbName = (accountInfo.userId + ".db");
            } else {
                Logger.info("DbManager", "no last login account, no im db now");
            }
            // Copied into a final local so the anonymous helper can log it; it keeps the startup
            // name even after a later login opens another file.
            final String imDbName = tmpImDbName;
            imDbContext = new DbThread("ImDbThread", tmpImDbName) {
                @Override
                public void createDbHelper(final String dbName) {
                    if (dbName == null)
                        return;

                    // Helpers are built only on this DbThread's own looper. A call from any other
                    // thread is handed to threadCreateDbHelper, and this call ends without
                    // building anything.
                    if (Looper.myLooper().getThread() != this) {
                        logger.info("DbManager, im createDbHelper called not in db thread: " + dbName);
                        threadCreateDbHelper(dbName);
                        return;
                    }

                    // Only one IM file is open at a time: switching users closes the previous
                    // helper before the new one replaces it.
                    if (dbHelper != null) {
                        logger.info("DbManager, close previous im db: " + dbHelper.getDbName());
                        closeDbHelper();
                    }
                    logger.info("im createDbHelper for " + dbName);
                    dbHelper = new DbHelper(ctx, dbName, IM_DB_VERSION) {

                        // All IM tables are created in one try block, so the first failure is
                        // logged and every table after it is skipped. MaxSeqInfo uses createTable
                        // rather than the if-not-exists form, so an existing table of that name
                        // throws here.
                        @Override
                        protected void onDbCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
                            logger.debug("DbManager, db onDbCreate");
                            try {
                                TableUtils.createTable(connectionSource, MaxSeqInfo.class);

                                Logger2.debug(this,"start create table im_mineMessage_list");
                                TableUtils.createTableIfNotExists(connectionSource, MineMessageInfo.class);
                                Logger2.debug(this,"end create table im_mineMessage_list");

                                Logger2.debug(this,"start create table im_sysMessage_list");
                                TableUtils.createTableIfNotExists(connectionSource, SysMessageInfo.class);
                                Logger2.debug(this,"end create table im_sysMessage_list");

                                TableUtils.createTableIfNotExists(connectionSource, ImFriendInfo.class);
                                TableUtils.createTableIfNotExists(connectionSource, ImGroupInfo.class);
                                TableUtils.createTableIfNotExists(connectionSource, ImGroupMsgReadInfo.class);
                                TableUtils.createTableIfNotExists(connectionSource, SociatyMsgInfo.class);
                                TableUtils.createTableIfNotExists(connectionSource, JoinSociatyReqInfo.class);
                                TableUtils.createTableIfNotExists(connectionSource, MessageListInfo.class);
                            } catch (Exception e) {
                                Logger2.i(this,"onDbCreate error!"+e.toString());
                            }
                        }

                        // Runs for any older stored version and only adds the three tables that
                        // may be missing; columns of existing tables are not migrated.
                        @Override
                        protected void onDbUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
                            logger.debug("devuser, db onDbUpgrade");
                            TableUtils.createTableIfNotExists(connectionSource, SociatyMsgInfo.class);
                            TableUtils.createTableIfNotExists(connectionSource, JoinSociatyReqInfo.class);
                            TableUtils.createTableIfNotExists(connectionSource, MessageListInfo.class);
                        }

                        // Readiness is reported once per open, with the first matching state
                        // winning: IM login first, then account login, then a non-empty file name,
                        // which covers a file opened from the last account before any login. The
                        // chosen action and name are stored with setDBOpenAccount for
                        // tryFetchImDbData, and any exception is logged so it does not escape
                        // onOpen.
                        @Override
                        public void onOpen(final SQLiteDatabase db) {
                            try {
                                super.onOpen(db);
                                logger.debug("DbManager, db helper has opened, db = " + db + ", dbname = " + imDbName);

                                if (CoreManager.getImLoginCore().isImLogined()) {
                                    logger.debug("DbManager, db helper has opened and notify when onImLoginDbReady");
                                    CoreManager.notifyClients(IImDbReadyClient.class, "onImLoginDbReady", getDbName());
                                    setDBOpenAccount("onImLoginDbReady", getDbName());
                                } else if (CoreManager.getAuthCore().isLogined()) {
                                    logger.debug("DbManager, db helper has opened and notify when onAuthLoginDbReady");
                                    CoreManager.notifyClients(IImDbReadyClient.class, "onAuthLoginDbReady", getDbName());
                                    setDBOpenAccount("onAuthLoginDbReady", getDbName());
                                } else if (!CommonUtils.isEmpty(getDbName())) {
                                    logger.debug("DbManager, db helper has opened and notify when onLastAccountDbReady");
                                    CoreManager.notifyClients(IImDbReadyClient.class, "onLastAccountDbReady", getDbName());
                                    setDBOpenAccount("onLastAccountDbReady", getDbName());
                                }

                            } catch (Exception e) {
                                Logger2.error(this, "onOpen error!", e);
                            }
                        }
                    };
                    // As with the core database, this forces the open callbacks above to run now;
                    // a failure is logged and dbHelper stays set.
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Exception e) {
                        Logger2.i(this, "DBManager ImDbThread can not get writable database");
                    }
                }
            };
            imDbContext.open();
        }

        // The private-message database follows the IM pattern, but it reacts only to account login
        // and logout and names its file with a _private_msg suffix.
        if (privateMsgDbContext == null) {
            CoreManager.addClient(new Object() {

                @CoreEvent(coreClientClass = IAuthClient.class)
                public void onLoginSucceed(final long userId) {

                    if (privateMsgDbContext == null) {
                        return;
                    }

                    // Example: userId 12345 gives "12345_private_msg.db". If that file is already
                    // open, only the ready event is re-sent, and only while the account is logged
                    // in.
                    final DbHelper helper = privateMsgDbContext.getDbHelper();
                    final String dbName = userId + "_private_msg.db";
                    if (helper == null || !helper.getDbName().equals(dbName)) {
                        Logger.info("DbManager", "DbManager privatemsg createDbHelper for logined user " + userId);
                        privateMsgDbContext.createDbHelper(dbName);
                    } else {
                        if (CoreManager.getAuthCore().isLogined()) {
                            Logger.info("DbManager", " privatemsg db helper has opened and notify when account is Logined");
                            CoreManager.notifyClients(IPrivateMsgDbReadClient.class, "onAuthLoginPrivateMsgDbReady", dbName);
                        }
                    }
                }

                @CoreEvent(coreClientClass = IAuthClient.class)
                public void onLogout() {
                    if (privateMsgDbContext != null) {
                        Logger.info("DbManager", "DbManager close privatemsg db due to logout");
                        privateMsgDbContext.closeDbHelper();
                    }
                }
            });

            AccountInfo accountInfo = null;
            try {
                accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
            }catch (Exception e){
                Logger2.i("DbManager", "privatemsg getLastLoginAccount error! " + e);
            }

            // Same rule as the IM database: without a last account with a positive userId the name
            // stays null and nothing opens until login.
            String tmpPrivateMsgDbName = null;
            if (accountInfo != null && accountInfo.userId > 0) {
                tmpPrivateMsgDbName = (accountInfo.userId + "_private_msg.db");
            } else {
                Logger.info("DbManager", "privatemsg no last login account, no privatemsg db now");
            }
            privateMsgDbContext = new DbThread("PrivateMsgDbThread", tmpPrivateMsgDbName) {
                @Override
                public void createDbHelper(final String dbName) {
                    if (dbName == null)
                        return;

                    // Same thread rule as the IM context: building happens only on this DbThread's
                    // looper.
                    if (Looper.myLooper().getThread() != this) {
                        logger.info("DbManager, privatemsg createDbHelper called not in db thread: " + dbName);
                        threadCreateDbHelper(dbName);
                        return;
                    }

                    if (dbHelper != null) {
                        logger.info("DbManager, close previous privatemsg db: " + dbHelper.getDbName());
                        closeDbHelper();
                    }
                    logger.info("privateMsgDbName createDbHelper for " + dbName);
                    dbHelper = new DbHelper(ctx, dbName, PRIVATE_MSG_DB_VERSION) {
                        @Override
                        protected void onDbCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
                            logger.info("DbManager, privatemsg onDbCreate");
                            try {
                                TableUtils.createTableIfNotExists(connectionSource, PrivateMsgInfo.class);
                                TableUtils.createTableIfNotExists(connectionSource, PrivateMsgExtraData.class);
                            } catch (Throwable error) {
                                Logger2.error(this, error);
                            }
                        }

                        // Version 1 is the only schema, so upgrade does nothing but log.
                        @Override
                        protected void onDbUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) {
                            logger.info("DbManager, privatemsg onDbUpgrade");
                        }

                        // super.onOpen runs outside the try, so its exceptions are not caught
                        // here. Unlike the IM database, the ready notice is not stored, so
                        // tryFetchImDbData cannot replay it.
                        @Override
                        public void onOpen(SQLiteDatabase db) {
                            super.onOpen(db);
                            try {
                                if (CoreManager.getAuthCore().isLogined()) {
                                    logger.debug("DbManager, privatemsg db helper has opened and notify when onAuthLoginDbReady");
                                    CoreManager.notifyClients(IPrivateMsgDbReadClient.class, "onAuthLoginPrivateMsgDbReady", getDbName());
                                } else if (!CommonUtils.isEmpty(getDbName())) {
                                    logger.debug("DbManager, privatemsg db helper has opened and notify when onLastAccountDbReady");
                                    CoreManager.notifyClients(IPrivateMsgDbReadClient.class, "onLastAccountPrivateMsgDbReady", getDbName());
                                }

                            } catch (Throwable e) {
                                Logger2.error(this, "privatemsg onOpen error!", e);
                            }
                        }
                    };
                    try {
                        dbHelper.getWritableDatabase();
                    } catch (Throwable e) {
                        Logger2.i(this, "DBManager privatemsg DbThread can not get writable database");
                    }
                }
            };
            privateMsgDbContext.open();
        }
    }

    /**
     * Closes the helpers but keeps the contexts and the registered listeners, so a later init does
     * not recreate them.
     */
    public static void uninit() {

        if (imDbContext != null)
            imDbContext.closeDbHelper();

        if (coreDbContext != null)
            coreDbContext.closeDbHelper();

        if (privateMsgDbContext != null)
            privateMsgDbContext.closeDbHelper();

    }

    /**
     * Looks up the registered core and points it at a database context on every call, so each
     * returned core is bound to the context currently held in the static field.
     */
    @SuppressWarnings({"UnusedExceptionParameter", "unchecked"})
    public static <T extends IBaseCore> T getDb(final Class<T> cls) {
        T core = CoreManager.getCore(cls);
        if (core == null) {
            throw new IllegalArgumentException("param cls:" + cls.getName() + " should be registered first!");
        }

        if (!(core instanceof AbstractBaseDb)) {
            throw new IllegalArgumentException("param cls:" + cls.getName() + " impl should extends AbstractBaseDb");
        }

        // The IM database serves ImDb and the sociaty and message-list cores, PrivateMsgDb goes to
        // the private-message database, and every other AbstractBaseDb uses the core database.
        // Before init the chosen context is null.
        if (core instanceof ImDb
                || core instanceof SociatyMsgDbCore
                || core instanceof JoinSociatyDbCore
                || core instanceof MessageListDbCore
                ) {
            //im db
            ((AbstractBaseDb) core).setDbContext(imDbContext);
        } else if (core instanceof PrivateMsgDb) {
            ((AbstractBaseDb) core).setDbContext(privateMsgDbContext);
        } else {
            //core db
            ((AbstractBaseDb) core).setDbContext(coreDbContext);
        }

        return core;
    }

    /**
     * Process detection of whether ImDbReady ,AuthLoginDbReady, LastAccountDbReady
     */
    public static void tryFetchImDbData() {
        //首先判断imDbContext是否已经建立完成
        if (imDbContext == null || imDbContext.getDbHelper() == null) {
            Logger2.verbose("", "tryFetchImDbData imDbContext = " + imDbContext);
            return;
        }

        // Reads back the action and file name stored by the IM onOpen, so a client that registers
        // after the open can still receive the ready event.
        final String dbName = imDbContext.getDbHelper().getDbOpenAccountDbName();
        final String action = imDbContext.getDbHelper().getDbOpenAccountAction();
        Logger2.verbose("", "tryFetchImDbData dbName = " + dbName + ", action = " + action);
        // Nothing is sent until an open has stored both values; the stored action string is used
        // as the client method name.
        if (!CommonUtils.isEmpty(action) && !CommonUtils.isEmpty(dbName)) {
            CoreManager.notifyClients(IImDbReadyClient.class, action, dbName);
        }
    }

    /**
     * 创建ImDb表，通过表配置
     */
    public static void createImDbTableWithConfig(long uid, DatabaseTableConfig config) throws SQLException{
        // uid only gates the call and appears in the log; the table is created in whichever IM
        // database is open now. Exceptions from table creation propagate to the caller.
        if (imDbContext == null || imDbContext.getDbHelper() == null || uid <= 0) {
            Logger.warn("DbManager", "configId = " + uid + ", dbcontext = " + imDbContext);
            return;
        }
        TableUtils.createTableIfNotExists(imDbContext.getDbHelper().getConnectionSource(), config);
    }
}
