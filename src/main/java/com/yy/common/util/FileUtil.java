package com.yy.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.yy.mobile.config.AppConfig;

import java.io.File;

/**
 * Local files of messages: paths from file uris, the file if it is there, and pictures from it.
 */
public class FileUtil {

    private static final String FILE_SCHEME = "file://";

    /**
     * The plain path of a "file://" uri; any other text as it is.
     */
    public static String toLocalPath(String path) {
        if (path != null && path.startsWith(FILE_SCHEME)) {
            return path.substring(FILE_SCHEME.length());
        }
        return path;
    }

    /**
     * The file at path when it exists, else null.
     */
    public static File getExistingFile(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static Bitmap loadBitmap(String path) {
        File file = getExistingFile(toLocalPath(path));
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Null for no bitmap.
     */
    public static BitmapDrawable createBitmapDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(AppConfig.getInstance().getAppContext().getResources(), bitmap);
    }
}
