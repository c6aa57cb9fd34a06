/*
 * Wraps ORMLite's SQLite helper so that subclasses only write table creation and upgrade, in
 * onDbCreate and onDbUpgrade, which may throw SQLException. It also keeps the database name and,
 * for DbManager, the last readiness action and database name announced for it.
 */
package com.garvato.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.yy.mobile.util.log.Logger2;

import java.sql.SQLException;

/**
 * ORMLite helper of one SQLite database. Subclasses create and upgrade the tables; onOpen may
 * record which readiness event was announced, so DbManager.tryFetchImDbData can send it again.
 */
public abstract class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DbHelper";

	private final String dbName;

	/**
	 * Volatile, so a value written on one thread is seen by readers on another without locking.
	 */
	private volatile String dbOpenAccountAction;

	private volatile String dbOpenAccountDbName;

	public DbHelper(Context context, String dbName, int version) {
		super(context, dbName, null, version);
		this.dbName = dbName;
	}

	protected abstract void onDbCreate(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException;

	protected abstract void onDbUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) throws SQLException;

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		Logger2.info(TAG, "onCreate " + dbName);
		try {
			// SQLiteOpenHelper callbacks cannot throw checked exceptions, so a failure is logged
			// and rethrown unchecked. This aborts opening the database instead of leaving it
			// half-built.
			onDbCreate(database, connectionSource);
		} catch (SQLException e) {
			Logger2.error(TAG, "create tables of " + dbName + " failed", e);
			throw new RuntimeException("create tables of " + dbName + " failed", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Logger2.info(TAG, "onUpgrade " + dbName + " from " + oldVersion + " to " + newVersion);
		try {
			onDbUpgrade(database, connectionSource, oldVersion, newVersion);
		} catch (SQLException e) {
			Logger2.error(TAG, "upgrade tables of " + dbName + " failed", e);
			throw new RuntimeException("upgrade tables of " + dbName + " failed", e);
		}
	}

	public String getDbName() {
		return dbName;
	}

	/**
	 * Records the readiness notification sent for this database and the name it carried.
	 */
	public void setDBOpenAccount(String action, String dbName) {
		// The two fields are written one after the other without a lock, so a reader on another
		// thread may briefly see the new action with the old name.
		this.dbOpenAccountAction = action;
		this.dbOpenAccountDbName = dbName;
	}

	public String getDbOpenAccountAction() {
		return dbOpenAccountAction;
	}

	public String getDbOpenAccountDbName() {
		return dbOpenAccountDbName;
	}
}
