/*
 * Static facade that sends HTTP-layer messages to LogHelper under the tag "HttpLog". Warnings and
 * exceptions go to error level, and a process-wide flag picks the level for trace messages.
 */
package com.yy.mobile.http;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.LogHelper;

public class HttpLogger {
	private static final String TAG = "HttpLog";

	private static boolean debugEnabled = false;

	public static boolean isLogEnabled() {
		return AppConfig.getInstance().isDebugMode();
	}

	/**
	 * With debugEnabled set, traces log at debug level unless in a test environment; otherwise
	 * they log at verbose level unless in a debug environment.
	 */
	public static void logTrace(String logMessage, Object... args) {

		if (debugEnabled) {
			if (!LogHelper.isTestEnv())
				LogHelper.debugTagged(TAG, logMessage, args);
		} else {
			if (!LogHelper.isDebugEnv())
				LogHelper.verboseTagged(TAG,  logMessage, args);
		}
	}

	public static void logInfo(String logMessage, Object... args) {
		LogHelper.infoTagged(TAG, logMessage, args);
	}

	public static void logDebug(String logMessage, Object... args) {
		if (!LogHelper.isTestEnv()) {
			LogHelper.debugTagged(TAG, logMessage, args);
		}
	}

	public static void logWarning(String logMessage, Object... args) {
		LogHelper.errorTagged(TAG, logMessage, args);
	}

	public static void logException(Throwable e, String logMessage,
			Object... args) {
		LogHelper.errorThrowableTagged(TAG, logMessage, e, args);
	}

	// format message
	static String formatMessage(String format, Object... args) {
		// A format that does not match its arguments yields an empty string instead of throwing.
		try {
			return String.format(format, args);
		} catch (Exception ex) {
			return "";
		}
	}

	public static void setDebugEnabled(boolean isDebug) {
		debugEnabled = isDebug;
	}
}
