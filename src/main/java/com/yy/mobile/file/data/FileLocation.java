package com.yy.mobile.file.data;

import android.content.Context;

import java.io.File;

/**
 * A file named key in the folder dir (relative to the app's files dir).
 */
public class FileLocation {
    public final String dir;
    public final String key;

    public FileLocation(String dir, String key) {
        this.dir = dir;
        this.key = key;
    }

    public File getFile(Context context) {
        return new File(new File(context.getFilesDir(), dir), key);
    }

    @Override
    public String toString() {
        return dir + File.separator + key;
    }
}
