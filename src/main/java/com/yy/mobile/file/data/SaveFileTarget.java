package com.yy.mobile.file.data;

import android.os.Environment;

import com.yy.mobile.file.FileRequestException;

import java.io.File;

/**
 * A file name in a folder of the shared storage (e.g. "peiwan/saved"), so the user and the
 * gallery can see it.
 */
public class SaveFileTarget implements FileTarget {
    private final File file;

    /**
     * Fails when the shared storage is not mounted or the folder can not be made.
     */
    public SaveFileTarget(String dir, String fileName) throws FileRequestException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new FileRequestException("shared storage is not mounted");
        }
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new FileRequestException("can not make " + folder);
        }
        file = new File(folder, fileName);
    }

    @Override
    public File getFile() {
        return file;
    }
}
