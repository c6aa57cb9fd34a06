package com.yy.mobile.util.log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Looks after the log files LogFacade's writer moves aside: packs the newest one into a zip,
 * keeps at most MAX_BACKUP_COUNT of each kind, and hands files to the uploader, if one is set.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static final String BAK_SUFFIX = ".bak";
    /**
     * Error given to the compress listener when packing fails.
     */
    public static final int ERROR_COMPRESS_FAILED = -1;

    /**
     * Sends a finished log file away.
     */
    public interface Uploader {
        void upload(String fileName);
    }

    private static final LogManager INSTANCE = new LogManager();

    private volatile LogCompressListener compressListener;
    private volatile Uploader uploader;
    private volatile String currentFile;

    public static LogManager instance() {
        return INSTANCE;
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * null stops the reports.
     */
    public void setCompressListener(LogCompressListener listener) {
        compressListener = listener;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }

    /**
     * path of the file just moved aside, without its ".bak".
     */
    public void setCurrentFile(String path) {
        currentFile = path;
    }

    /**
     * Packs the file set by setCurrentFile into a zip beside it and tells the compress listener.
     */
    public void startNewLog() {
        String path = currentFile;
        if (path == null) {
            return;
        }
        File backup = new File(path + BAK_SUFFIX);
        LogCompressListener listener = compressListener;
        try {
            LogZipArchiver.getInstance().compressFile(backup);
            String name = backup.getName();
            String zip = backup.getParent() + File.separator + name.substring(0, name.indexOf('.')) + LogZipArchiver.ZIP_SUFFIX;
            if (listener != null) {
                listener.onCompressFinished(zip);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "compress " + backup, e);
            if (listener != null) {
                listener.onCompressError(ERROR_COMPRESS_FAILED);
            }
        }
    }

    /**
     * Deletes the oldest .bak and .zip files beyond LogFacade.MAX_BACKUP_COUNT of each in the log
     * directory of the current file.
     */
    public void trimLogs() {
        String path = currentFile;
        if (path == null) {
            return;
        }
        File dir = new File(path).getParentFile();
        trim(dir, BAK_SUFFIX);
        trim(dir, LogZipArchiver.ZIP_SUFFIX);
    }

    private void trim(File dir, final String suffix) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> matching = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                matching.add(file);
            }
        }
        File[] sorted = matching.toArray(new File[matching.size()]);
        // Newest first.
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = LogFacade.MAX_BACKUP_COUNT; i < sorted.length; i++) {
            if (!sorted[i].delete()) {
                Logger2.warn(TAG, "can not delete " + sorted[i]);
            }
        }
    }
}
