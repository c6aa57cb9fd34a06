// Stand-in for the YY push SDK (com.yy.pushsvc): the push SDK's database (key/values, message states,
// received messages, the bound account, device info and command times).
package com.yy.pushsvc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.RegPushAppV2Req;

public class PushDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yypush.db";
    private static final int DB_VERSION = 1;

    public static class PushDeviceInfo {
        public String mToken;
        public String mDeviceID;
    }

    public static class PushAccountInfo {
        public int mAppID;
        public String mAccount;
    }

    public static class PushCmdTime {
        public String mCmd;
        public long mTime;
        public long mLastTime;
    }

    public PushDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
        db.execSQL("CREATE TABLE msg_state (msg_id INTEGER, state INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE msg (msg_id INTEGER PRIMARY KEY, body BLOB, time INTEGER)");
        db.execSQL("CREATE TABLE account (account TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE cmd_time (cmd TEXT PRIMARY KEY, time INTEGER, last_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS kv");
        db.execSQL("DROP TABLE IF EXISTS msg_state");
        db.execSQL("DROP TABLE IF EXISTS msg");
        db.execSQL("DROP TABLE IF EXISTS account");
        db.execSQL("DROP TABLE IF EXISTS cmd_time");
        onCreate(db);
    }

    public synchronized boolean hasStrKey(String key) {
        return getStrVal(key) != null;
    }

    public synchronized String getStrVal(String key) {
        Cursor c = getReadableDatabase().rawQuery("SELECT v FROM kv WHERE k = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public synchronized void putStrVal(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("k", key);
        cv.put("v", value);
        getWritableDatabase().insertWithOnConflict("kv", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void addMsgState(long msgId, long state) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msgId);
        cv.put("state", state);
        cv.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("msg_state", null, cv);
    }

    /** A message is valid while it has not been recorded before. */
    public synchronized boolean checkMsgValidity(long msgId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM msg WHERE msg_id = ?",
                new String[]{String.valueOf(msgId)});
        try {
            return !c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Keeps the message; with unique, a message already kept is not replaced. */
    public synchronized void recordMsg(PushMessage msg, boolean unique) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msg.msgID);
        cv.put("body", msg.msgBody);
        cv.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("msg", null, cv,
                unique ? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void savePushAccountToPersistence(String account) {
        ContentValues cv = new ContentValues();
        cv.put("account", account);
        getWritableDatabase().insertWithOnConflict("account", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized String getAccountFromPersistence() {
        Cursor c = getReadableDatabase().rawQuery("SELECT account FROM account LIMIT 1", null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public synchronized boolean removeAccountFromDB(String account) {
        return getWritableDatabase().delete("account", "account = ?", new String[]{account}) > 0;
    }

    public synchronized PushDeviceInfo getPushDeviceInfo() {
        String token = getStrVal("DeviceToken");
        if (token == null) {
            return null;
        }
        PushDeviceInfo info = new PushDeviceInfo();
        info.mToken = token;
        info.mDeviceID = getStrVal("DeviceID");
        return info;
    }

    /** The account the push service last bound, kept by the service. */
    public synchronized void savePushAccountInfoToDB(RegPushAppV2Req req) {
        putStrVal("BoundAppID", String.valueOf(req.mAppID));
        putStrVal("BoundAccount", req.mAccount);
    }

    public synchronized void removePushAccountInfoFromDB() {
        getWritableDatabase().delete("kv", "k IN (?, ?)", new String[]{"BoundAppID", "BoundAccount"});
    }

    public synchronized PushAccountInfo getPushAccountInfoFromDB() {
        String account = getStrVal("BoundAccount");
        if (account == null) {
            return null;
        }
        PushAccountInfo info = new PushAccountInfo();
        info.mAccount = account;
        try {
            info.mAppID = Integer.parseInt(getStrVal("BoundAppID"));
        } catch (NumberFormatException e) {
            info.mAppID = 0;
        }
        return info;
    }

    public synchronized PushCmdTime getCmdTime(String cmd) {
        Cursor c = getReadableDatabase().rawQuery("SELECT time, last_time FROM cmd_time WHERE cmd = ?",
                new String[]{cmd});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PushCmdTime t = new PushCmdTime();
            t.mCmd = cmd;
            t.mTime = c.getLong(0);
            t.mLastTime = c.getLong(1);
            return t;
        } finally {
            c.close();
        }
    }

    public synchronized void updateCmdTimeTable(String cmd, long time, long lastTime) {
        ContentValues cv = new ContentValues();
        cv.put("cmd", cmd);
        cv.put("time", time);
        cv.put("last_time", lastTime);
        getWritableDatabase().insertWithOnConflict("cmd_time", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
