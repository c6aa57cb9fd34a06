package com.yy.core.msgcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;

/**
 * Per module of the message center, the newest push id received and the newest one the user
 * read; a module has unread messages while the first is above the second. Kept across runs.
 */
public class MsgCenterCore {

    private static final String PREFS = "MsgCenterCore";
    private static final String KEY_LATEST = "latest_push_id_";
    private static final String KEY_LAST_READ = "last_read_push_id_";

    private static final MsgCenterCore INSTANCE = new MsgCenterCore();

    public static MsgCenterCore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getLatestPushId(int module) {
        return prefs().getLong(KEY_LATEST + module, 0L);
    }

    /**
     * Only a newer id replaces the stored one.
     */
    public void saveLatestPushId(int module, long pushId) {
        if (pushId > getLatestPushId(module)) {
            prefs().edit().putLong(KEY_LATEST + module, pushId).apply();
        }
    }

    public long getLastReadPushId(int module) {
        return prefs().getLong(KEY_LAST_READ + module, 0L);
    }

    public void setLastReadPushId(int module, long pushId) {
        prefs().edit().putLong(KEY_LAST_READ + module, pushId).apply();
    }
}
