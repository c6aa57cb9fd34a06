package com.yy.common.util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

import java.io.File;

/**
 * The app's storage directories: the root one and the log one below it.
 */
public class StorageUtils {

    private static final StorageUtils INSTANCE = new StorageUtils();

    public static StorageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The root set in AppConfig; the private files dir while none is set.
     */
    public File getRootDir() {
        File root = AppConfig.getInstance().getRootDir();
        Context context = AppConfig.getInstance().getAppContext();
        if (root == null && context != null) {
            root = context.getFilesDir();
        }
        return root;
    }

    /**
     * Null while there is no root directory.
     */
    public File getLogDir() {
        File logDir = AppConfig.getInstance().getLogDir();
        if (logDir != null) {
            return logDir;
        }
        File root = getRootDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
