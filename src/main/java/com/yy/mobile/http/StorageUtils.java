package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage directories: on external storage when it is mounted, else internal.
 */
public class StorageUtils {

    /**
     * The directory sub under the app's files directory, made if missing.
     */
    public static File getDirectory(Context context, String sub) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return mkdirs(new File(root, sub));
    }

    /**
     * The directory sub under the app's cache directory, made if missing.
     */
    public static File getCacheDirectory(Context context, String sub) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        return mkdirs(new File(root, sub));
    }

    private static File mkdirs(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            HttpLogger.logWarning("cannot make dir %s", dir.getAbsolutePath());
        }
        return dir;
    }
}
