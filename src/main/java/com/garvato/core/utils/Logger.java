/*
 * Static front for logging: init hands the configured directory to Logger2 with default LogConfig2
 * settings, each level method passes tag and message straight through, and onTerminate flushes
 * what is buffered.
 */
package com.garvato.core.utils;

import com.yy.mobile.util.log.Logger2;

/**
 * 日志入口：按 tag 输出，交给 Logger2
 */
public class Logger {

	/**
	 * 日志配置，dir 为日志目录
	 */
	public static class LogConfig {
		public String dir;
	}

	private Logger() {
	}

	public static void init(LogConfig config) {
		// A null config gives Logger2 a null directory instead of failing here.
		Logger2.initLogger(config != null ? config.dir : null, new Logger2.LogConfig2());
	}

	/**
	 * Writes out what is still buffered; called when the app terminates.
	 */
	public static void onTerminate() {
		Logger2.flush();
	}

	public static void verbose(String tag, String msg) {
		Logger2.verbose(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Logger2.debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Logger2.info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Logger2.warn(tag, msg);
	}

	public static void error(String tag, String msg) {
		Logger2.error(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Logger2.error(tag, msg, t);
	}
}
