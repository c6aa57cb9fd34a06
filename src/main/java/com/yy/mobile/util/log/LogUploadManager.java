package com.yy.mobile.util.log;

import java.io.File;
import java.util.List;

/**
 * What a log upload may take: which files count as logs, where the SDK logs are, and the callback
 * that gathers the app's, the SDK's and extra files into the upload.
 */
public class LogUploadManager {
    private static final String SDK_LOG_DIR = "sdklogs";

    /**
     * Adds files to the lists; returning false (after telling the listener) stops the upload.
     */
    public interface CompressCallback {
        boolean addAppLogs(List<File> appLogs, LogCompressListener listener);

        boolean addSdkLogs(List<File> sdkLogs, LogCompressListener listener);

        boolean addExtraFiles(List<File> extraFiles, LogCompressListener listener);
    }

    private static final LogUploadManager INSTANCE = new LogUploadManager();

    private volatile CompressCallback compressCallback;

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public void setCompressCallback(CompressCallback callback) {
        compressCallback = callback;
    }

    /**
     * A log file worth uploading: an existing, readable, non-empty file.
     */
    public boolean isValidLogFile(File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * The "sdklogs" directory inside the log directory ("" before the logger is set up).
     */
    public String getSdkLogDirectory() {
        String logDir = Logger2.getLogDirectory();
        return logDir == null ? "" : logDir + File.separator + SDK_LOG_DIR;
    }
}
