package com.garvato.core.db;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread of one database. open() starts it and opens the database named at construction on
 * it; subclasses build the DbHelper in createDbHelper, which runs on this thread. Commands are
 * queued here in order, and their callbacks are posted to the main thread.
 */
public abstract class DbThread extends HandlerThread implements DbContext {

	protected volatile DbHelper dbHelper;

	protected final ThreadLogger logger;

	private final String initDbName;

	private Handler handler;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Closes posted to this thread that have not run yet. */
	private final AtomicInteger pendingCloses = new AtomicInteger();

	public DbThread(String threadName, String dbName) {
		super(threadName);
		this.initDbName = dbName;
		this.logger = new ThreadLogger(threadName);
	}

	@Override
	public synchronized void open() {
		if (handler != null) {
			return;
		}
		start();
		handler = new Handler(getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				createDbHelper(initDbName);
			}
		});
	}

	/**
	 * Hands createDbHelper over to this thread.
	 */
	protected void threadCreateDbHelper(final String dbName) {
		Handler h = getHandler();
		if (h == null) {
			logger.warn("threadCreateDbHelper before open: " + dbName);
			return;
		}
		h.post(new Runnable() {
			@Override
			public void run() {
				createDbHelper(dbName);
			}
		});
	}

	/**
	 * Other threads get no helper while a close is on its way here, so a login right after a
	 * logout opens the database again instead of taking the one about to close.
	 */
	@Override
	public DbHelper getDbHelper() {
		return Looper.myLooper() != getLooper() && pendingCloses.get() > 0 ? null : dbHelper;
	}

	/**
	 * Closes on this thread, after the commands already queued.
	 */
	@Override
	public void closeDbHelper() {
		Handler h = getHandler();
		if (h == null || Looper.myLooper() == getLooper()) {
			doCloseDbHelper();
		} else {
			pendingCloses.incrementAndGet();
			h.post(new Runnable() {
				@Override
				public void run() {
					doCloseDbHelper();
					pendingCloses.decrementAndGet();
				}
			});
		}
	}

	private void doCloseDbHelper() {
		DbHelper helper = dbHelper;
		dbHelper = null;
		if (helper != null) {
			logger.info("close db " + helper.getDbName());
			try {
				helper.close();
			} catch (Throwable e) {
				Logger2.error(logger.tag, "close db error", e);
			}
		}
	}

	@Override
	public void sendCommand(final DbCommand command) {
		if (command == null) {
			return;
		}
		Handler h = getHandler();
		if (h == null) {
			logger.warn("sendCommand before open: " + command);
			postFail(command, new CoreError(CoreError.Domain.Db, 1000, "db context not opened"));
			return;
		}
		h.post(new Runnable() {
			@Override
			public void run() {
				if (dbHelper == null) {
					postFail(command, new CoreError(CoreError.Domain.Db, 1000, "db not opened"));
					return;
				}
				command.realExecute();
				final DbResult result = command.getResult();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.resultCode == DbResult.ResultCode.Succeed) {
							command.onSucceed(result.resultObject);
						} else {
							command.onFail(result.error);
						}
					}
				});
			}
		});
	}

	private void postFail(final DbCommand command, final CoreError error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				command.onFail(error);
			}
		});
	}

	private synchronized Handler getHandler() {
		return handler;
	}

	/**
	 * Log lines of this thread, tagged with its name.
	 */
	protected static class ThreadLogger {
		final String tag;

		ThreadLogger(String tag) {
			this.tag = tag;
		}

		public void info(String msg) {
			Logger2.info(tag, msg);
		}

		public void warn(String msg) {
			Logger2.warn(tag, msg);
		}
	}
}
