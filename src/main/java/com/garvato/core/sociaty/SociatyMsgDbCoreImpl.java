/*
 * Runs the guild message table's reads and writes as DbCommand objects given to sendCommand:
 * execute does the ORMLite work, onSucceed or onFail reports. Listeners hear only through
 * ISociatyDbClient events, an update flag after a save and the row list after a query.
 */
package com.garvato.core.sociaty;

import com.j256.ormlite.dao.Dao;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;

import java.sql.SQLException;
import java.util.List;

public class SociatyMsgDbCoreImpl extends AbstractBaseDb implements SociatyMsgDbCore {

    private static final String TAG = "SociatyMsgDbCoreImpl";

    @Override
    public void saveMsg(final SociatyMsgInfo info) {
        // A null message is dropped with no event.
        if (info == null) {
            return;
        }
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<SociatyMsgInfo, Long> dao = getDao(SociatyMsgInfo.class);
                SociatyMsgInfo old = dao.queryForId(info.entityId);
                if (old != null) {
                    // 公会名不在消息里，沿用已有记录的
                    if (info.entityName == null) {
                        info.entityName = old.entityName;
                    }
                    // The unread count grows by one per saved message: a stored row with 3 becomes
                    // 4, a first message starts at 1. The passed object itself receives these
                    // values.
                    info.unreadCount = old.unreadCount + 1;
                } else {
                    info.unreadCount = 1;
                }
                // The group id is the key, so this replaces the row and only the newest message
                // per guild stays.
                dao.createOrUpdate(info);
                result.resultObject = info;
            }

            @Override
            public void onSucceed(Object object) {
                notifyClients(ISociatyDbClient.class, ISociatyDbClient.SOCIATY_MSG_UPDATE, false);
            }

            // A failed save is only logged; listeners get no update event.
            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "saveMsg failed: " + error.message, error.throwable);
            }
        });
    }

    @Override
    public void queryMsgList() {
        sendCommand(new DbCommand() {
            @Override
            public void execute() throws SQLException {
                Dao<SociatyMsgInfo, Long> dao = getDao(SociatyMsgInfo.class);
                // Sorted by send time, newest first, since false means descending.
                List<SociatyMsgInfo> list = dao.queryBuilder().orderBy(SociatyMsgInfo.FIELD_SEND_TIME, false).query();
                result.resultObject = list;
            }

            @Override
            public void onSucceed(Object object) {
                notifyClients(ISociatyDbClient.class, ISociatyDbClient.SOCIATY_DB_LIST, object);
            }

            @Override
            public void onFail(CoreError error) {
                Logger2.error(TAG, "queryMsgList failed: " + error.message, error.throwable);
                // Listeners get null instead of a list on failure, so they must handle null.
                notifyClients(ISociatyDbClient.class, ISociatyDbClient.SOCIATY_DB_LIST, (Object) null);
            }
        });
    }
}
