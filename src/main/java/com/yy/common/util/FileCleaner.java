package com.yy.common.util;

import com.yy.common.mLog.Logger;

import java.io.File;

/**
 * Deletes temporary files (clipped pictures and the like).
 */
public class FileCleaner {

    private static final String TAG = "FileCleaner";

    /**
     * False when the file was there and could not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return true;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Logger.warn(TAG, "cannot delete %s", path);
            return false;
        }
        return true;
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }
}
