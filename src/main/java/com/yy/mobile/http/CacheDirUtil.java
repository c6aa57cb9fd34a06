package com.yy.mobile.http;

import android.content.Context;

import java.io.File;

/**
 * Directories under the app's cache directory.
 */
public class CacheDirUtil {

    public static File getCacheDir(Context context, String sub) {
        return StorageUtils.getCacheDirectory(context, sub);
    }
}
