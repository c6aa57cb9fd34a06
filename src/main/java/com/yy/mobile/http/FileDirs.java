package com.yy.mobile.http;

import android.content.Context;

import java.io.File;

/**
 * Sub directories of the app's files directory (plugin downloads ...).
 */
public class FileDirs {

    public static File getSubDir(Context context, String sub) {
        return StorageUtils.getDirectory(context, sub);
    }
}
