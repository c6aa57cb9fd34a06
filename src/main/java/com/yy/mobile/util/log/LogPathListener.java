package com.yy.mobile.util.log;

/**
 * Told the path of the app's current log file.
 */
public interface LogPathListener {
    void onLogPath(String path);
}
