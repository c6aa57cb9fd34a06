package com.garvato.core.db;

/**
 * A database together with the thread that does all its IO. Commands run one after another on
 * that thread; their callbacks run on the main thread.
 */
public interface DbContext {

	/**
	 * Starts the thread and opens the database named at construction.
	 */
	void open();

	/**
	 * Opens the named database, replacing the one open before.
	 */
	void createDbHelper(String dbName);

	/**
	 * Closes the open database; commands sent afterwards fail until another is opened.
	 */
	void closeDbHelper();

	/**
	 * Null while no database is open.
	 */
	DbHelper getDbHelper();

	void sendCommand(DbCommand command);
}
