package com.yy.mobile.util.log;

import java.io.File;
import java.util.List;

/**
 * Where the app's log files are, and the collector that picks the files of a log upload.
 */
public class LogFiles {
    private static final String PLUGIN_LOG_DIR = "plugins";

    /**
     * Adds the files of each kind to fileList; returning false (after telling the listener)
     * stops the upload.
     */
    public interface LogFileCollector {
        boolean collectLogFiles(List<File> fileList, LogCompressListener onLogCompressListener);

        boolean collectPluginLogFiles(List<File> fileList, LogCompressListener onLogCompressListener);

        boolean collectOtherFiles(List<File> fileList, LogCompressListener onLogCompressListener);
    }

    private static final LogFiles INSTANCE = new LogFiles();

    private volatile LogFileCollector logFileCollector;

    public static LogFiles getInstance() {
        return INSTANCE;
    }

    public void setLogFileCollector(LogFileCollector collector) {
        logFileCollector = collector;
    }

    /**
     * The "plugins" directory inside the log directory ("" before the logger is set up).
     */
    public String getPluginLogDir() {
        String logDir = Logger2.getLogDirectory();
        return logDir == null ? "" : logDir + File.separator + PLUGIN_LOG_DIR;
    }

    /**
     * Tells the listener the current log file at once ("" when there is none yet).
     */
    public void addLogPathListener(LogPathListener listener) {
        if (listener != null) {
            listener.onLogPath(Logger2.getLatestLogPath());
        }
    }
}
