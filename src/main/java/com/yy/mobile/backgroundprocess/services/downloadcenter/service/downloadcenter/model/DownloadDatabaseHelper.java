/*
 * Persists download tasks in one SQLite table whose columns mirror the keys of a TaskBundle.
 * queryAllTasks reads every row into a fresh TaskBundle, and insertTask writes all nineteen
 * columns inside a transaction. deleteTask and the three update methods match rows by the task's
 * url value and touch only the columns they name. Every public method catches its own exceptions,
 * logs them and reports failure by returning false or null instead of throwing, so callers such as
 * DownloadTaskManager do not receive database exceptions from it.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.util.log.LogHelper;

import java.util.ArrayList;

/**
 * Package-private, so only code in this package, such as DownloadTaskManager, opens the database;
 * the file name, cursor factory and version are supplied by the caller.
 */
class DownloadDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used by the CREATE, query, insert, delete and update statements alike, so renaming it
     * changes which table every method touches.
     */
    private static final String DOWNLOAD_TASK_LIST_TABLE_NAME = "downloadtask_list_table";

    public DownloadDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The debug message is only emitted when debug logging is enabled.
        if (!LogHelper.isLogLevelAboveDebug()) {
            LogHelper.debug("DownloadTask SQL onCreate start:", "");
        }

        String sql = "";

        try {
            // Column names here are the same strings used as TaskBundle keys by the read and write
            // methods below, so adding a column means changing the schema, the read loop, the
            // INSERT column list and its placeholder count together. No primary key or unique
            // constraint is declared, so rows with equal id or url can coexist.
            sql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(DOWNLOAD_TASK_LIST_TABLE_NAME)
                    .append("(")
                    .append("id").append(" ").append("INTEGER,")
                    .append("type").append(" ").append("INTEGER,")
                    .append("dgroup").append(" ").append("INTEGER,")
                    .append("state").append(" ").append("INTEGER,")
                    .append("mrtimes").append(" ").append("INTEGER,")
                    .append("crtimes").append(" ").append("INTEGER,")
                    .append("ctrans").append(" ").append("INTEGER,")
                    .append("unzip").append(" ").append("INTEGER,")
                    .append("tgabove").append(" ").append("INTEGER,")
                    .append("size").append(" ").append("BIGINT,")
                    .append("cursize").append(" ").append("BIGINT,")
                    .append("ctime").append(" ").append("BIGINT,")
                    .append("label").append(" ").append("TEXT,")
                    .append("filename").append(" ").append("TEXT,")
                    .append("path").append(" ").append("TEXT,")
                    .append("url").append(" ").append("TEXT,")
                    .append("etagkey").append(" ").append("TEXT,")
                    .append("errorinfo").append(" ").append("TEXT,")
                    .append("extmap").append(" ").append("TEXT").append(")")
                    .toString();
            // Failures are logged and swallowed; if the table is not created, later queries throw
            // and are caught by their own handlers.
            db.execSQL(sql);
        } catch (Exception e) {
            LogHelper.error("DownloadTask SQL onCreate error:", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * These three helpers copy one column into the bundle under the column's own name, so each
     * bundle key equals its column name.
     */
    private void readIntColumn(TaskBundle task, final Cursor cursor, String columnName) {
        task.putIntValue(columnName, cursor.getInt(cursor.getColumnIndex(columnName)));
    }

    private void readLongColumn(TaskBundle task, final Cursor cursor, String columnName) {
        task.putLongValue(columnName, cursor.getLong(cursor.getColumnIndex(columnName)));
    }

    private void readStringColumn(TaskBundle task, final Cursor cursor, String columnName) {
        task.putStringValue(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
    }

    public ArrayList<TaskBundle> queryAllTasks() {
        Cursor cursor = null;
        ArrayList<TaskBundle> tasks = null;

        try {
            // Null columns and selection fetch every column of every row; getWritableDatabase
            // opens or creates the file, which runs onCreate on first use.
            cursor = getWritableDatabase().query(DOWNLOAD_TASK_LIST_TABLE_NAME, null, null,
                    null, null, null, null);

            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            tasks = new ArrayList<TaskBundle>();
            while (cursor.moveToNext()) {
                // Each row gets its own Bundle, so the returned tasks share no state.
                TaskBundle task = TaskBundle.fromBundle(new Bundle());
                readIntColumn(task, cursor, "id");
                readIntColumn(task, cursor, "type");
                readIntColumn(task, cursor, "dgroup");
                readIntColumn(task, cursor, "state");
                readIntColumn(task, cursor, "mrtimes");
                readIntColumn(task, cursor, "crtimes");
                readIntColumn(task, cursor, "ctrans");
                readIntColumn(task, cursor, "unzip");
                readIntColumn(task, cursor, "tgabove");

                readLongColumn(task, cursor, "size");
                readLongColumn(task, cursor, "cursize");
                readLongColumn(task, cursor, "ctime");

                readStringColumn(task, cursor, "label");
                readStringColumn(task, cursor, "filename");
                readStringColumn(task, cursor, "path");
                readStringColumn(task, cursor, "url");
                readStringColumn(task, cursor, "etagkey");
                readStringColumn(task, cursor, "errorinfo");

                // extmap holds the extras as one string produced by serializeExtra at insert time,
                // and parseExtra decodes it back here.
                task.parseExtra(cursor.getString(cursor.getColumnIndex("extmap")));

                tasks.add(task);
            }

        } catch (Exception e) {
            // If a row fails midway, the rows already added are still returned; a failure before
            // the list exists returns null.
            LogHelper.error("DownloadTask SQL load error:", e);
        } finally {
            // Closing here covers the early null return as well as the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Each call leaves a trailing comma; the last column, extmap, is appended without this helper
     * so the list closes without one.
     */
    private void appendColumn(StringBuilder sb, String columnName) {
        sb.append(columnName).append(",");
    }

    public boolean insertTask(final TaskBundle task) {
        if (task == null) {
            return false;
        }

        SQLiteDatabase db = null;
        StringBuilder sql = null;
        boolean inTransaction = false;
        SQLiteStatement statement = null;

        try {
            db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            // insert
            sql = new StringBuilder();
            // Builds INSERT INTO downloadtask_list_table(id,type,...,errorinfo,extmap)VALUES (...)
            // with 19 placeholders, one per column, in the same order as the bind calls below.
            sql.append("INSERT INTO ")
                    .append(DOWNLOAD_TASK_LIST_TABLE_NAME).append("(");

            appendColumn(sql, "id");
            appendColumn(sql, "type");
            appendColumn(sql, "dgroup");
            appendColumn(sql, "state");
            appendColumn(sql, "mrtimes");
            appendColumn(sql, "crtimes");
            appendColumn(sql, "ctrans");
            appendColumn(sql, "unzip");
            appendColumn(sql, "tgabove");

            appendColumn(sql, "size");
            appendColumn(sql, "cursize");
            appendColumn(sql, "ctime");

            appendColumn(sql, "label");
            appendColumn(sql, "filename");
            appendColumn(sql, "path");
            appendColumn(sql, "url");
            appendColumn(sql, "etagkey");
            appendColumn(sql, "errorinfo");
            sql.append("extmap")
                    .append(")")
                    .append("VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // The transaction is opened only after the SQL text is built; inTransaction tells the
            // finally block whether endTransaction is owed.
            db.beginTransaction();
            inTransaction = true;

            statement = db.compileStatement(sql.toString());

            // Bind indexes are 1-based and follow the column order above: for example size is the
            // tenth column, so it is bound at index 10 with the task's long value. Int fields are
            // widened to long for bindLong.
            statement.bindLong(1, task.getIntValue("id"));
            statement.bindLong(2, task.getIntValue("type"));
            statement.bindLong(3, task.getIntValue("dgroup"));
            statement.bindLong(4, task.getIntValue("state"));
            statement.bindLong(5, task.getIntValue("mrtimes"));
            statement.bindLong(6, task.getIntValue("crtimes"));
            statement.bindLong(7, task.getIntValue("ctrans"));
            statement.bindLong(8, task.getIntValue("unzip"));
            statement.bindLong(9, task.getIntValue("tgabove"));

            statement.bindLong(10, task.getLongValue("size"));
            statement.bindLong(11, task.getLongValue("cursize"));
            statement.bindLong(12, task.getLongValue("ctime"));

            // bindString rejects null, so every string field and the serialized extras must be
            // non-null, or the insert throws and the method returns false.
            statement.bindString(13, task.getStringValue("label"));
            statement.bindString(14, task.getStringValue("filename"));
            statement.bindString(15, task.getStringValue("path"));
            statement.bindString(16, task.getStringValue("url"));
            statement.bindString(17, task.getStringValue("etagkey"));
            statement.bindString(18, task.getStringValue("errorinfo"));
            statement.bindString(19, task.serializeExtra());

            statement.executeInsert();

            // Without this mark endTransaction rolls the insert back, which is what happens when
            // any bind or execute step throws.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LogHelper.error("DownloadTask SQL addTask:", e);
            // The finally block still runs after this return, closing the statement and ending the
            // transaction.
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (inTransaction) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    LogHelper.error("end database transaction failed.", e);
                }
            }
        }
        return true;
    }

    public boolean deleteTask(final TaskBundle task) {
        if (task == null) {
            return false;
        }
        try {
            // Rows are matched by url alone, so every row sharing that url is deleted; true means
            // at least one row was removed.
            int res = getWritableDatabase().delete(DOWNLOAD_TASK_LIST_TABLE_NAME, "url" + " = ?",
                    new String[]{task.getStringValue("url")});
            if (res > 0) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.error("DownloadTask SQL deleteTask:", e);
        }
        return false;
    }

    public boolean updateTaskState(final TaskBundle task) {
        if (task == null) {
            return false;
        }

        // Only the state column is written; the other fields of the row keep their stored values.
        final ContentValues values = new ContentValues();
        values.put("state", task.getIntValue("state"));

        try {
            // Zero matched rows, as when the task was never inserted, returns false just like an
            // exception.
            int res = getWritableDatabase().update(DOWNLOAD_TASK_LIST_TABLE_NAME, values,
                    "url" + " = ?",
                    new String[]{task.getStringValue("url")});

            if (res > 0) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.error("DownloadTask SQL updateState:", e);
        }
        return false;
    }

    public boolean updateTaskProgress(final TaskBundle task) {
        if (task == null) {
            return false;
        }

        final ContentValues values = new ContentValues();
        // Total length and downloaded bytes are written in one update, so the stored row holds
        // both values from the same call.
        values.put("size", task.getLongValue("size"));
        values.put("cursize", task.getLongValue("cursize"));

        try {
            int res = getWritableDatabase().update(DOWNLOAD_TASK_LIST_TABLE_NAME, values,
                    "url" + " = ?",
                    new String[]{task.getStringValue("url")});

            if (res > 0) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.error("DownloadTask SQL updateProgress:", e);
        }
        return false;
    }

    public boolean updateTaskRetryTimes(final TaskBundle task) {
        if (task == null) {
            return false;
        }

        final ContentValues values = new ContentValues();
        // Only the current retry count crtimes is updated here; mrtimes is written only at insert.
        values.put("crtimes", task.getIntValue("crtimes"));

        try {
            int res = getWritableDatabase().update(DOWNLOAD_TASK_LIST_TABLE_NAME, values,
                    "url" + " = ?",
                    new String[]{task.getStringValue("url")});

            if (res > 0) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.error("DownloadTask SQL updateRetryTimes:", e);
        }
        return false;
    }
}
