package com.yy.mobile.http;

import android.content.Context;

import java.io.File;

/**
 * Directories under the app's files directory.
 */
public class StorageHelper {

    public static File getFile(Context context, String sub) {
        return StorageUtils.getDirectory(context, sub);
    }
}
