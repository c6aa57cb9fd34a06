package com.garvato.core.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;

import java.sql.SQLException;

/**
 * Base of the database cores. DbManager.getDb attaches the DbContext the core belongs to; the
 * core queues its work there with sendCommand, and the commands reach the tables through getDao.
 */
public abstract class AbstractBaseDb extends AbstractBaseCore {

	protected DbContext dbContext;

	public void setDbContext(DbContext dbContext) {
		this.dbContext = dbContext;
	}

	/**
	 * Without a context the command fails at once.
	 */
	protected void sendCommand(DbCommand command) {
		if (dbContext == null) {
			Logger2.error(this, "sendCommand without db context: " + getClass().getSimpleName());
			command.onFail(new CoreError(CoreError.Domain.Db, 1000, "no db context"));
			return;
		}
		dbContext.sendCommand(command);
	}

	private DbHelper requireHelper() throws SQLException {
		DbHelper helper = dbContext != null ? dbContext.getDbHelper() : null;
		if (helper == null) {
			throw new SQLException("db not opened");
		}
		return helper;
	}

	/**
	 * Raw, so the callers may take it as the Dao of their own id type.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected Dao getDao(Class clazz) throws SQLException {
		return requireHelper().getDao(clazz);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	protected Dao getDaoWithConfig(DatabaseTableConfig config) throws SQLException {
		return DaoManager.createDao(requireHelper().getConnectionSource(), config);
	}
}
