/*
 * Logging contract with one method per level, each taking a tag and message, plus an error variant
 * carrying a Throwable.
 */
package com.yy.base;

public interface Logger2 {
	public void logDebug(String tag, String message);

	public void logInfo(String tag, String message);
	
	public void logWarning(String tag, String message);
	
	public void logError(String tag, String message);

	public void logVerbose(String tag, String message);

	public void logErrorWithThrowable(String tag, String message, Throwable tr);
}
