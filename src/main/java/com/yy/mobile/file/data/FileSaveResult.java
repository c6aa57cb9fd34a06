/*
 * Result passed to a save request's response listener: the file that was written, with getPath
 * giving its absolute path.
 */
package com.yy.mobile.file.data;

import java.io.File;

/**
 * The file a save request wrote.
 */
public class FileSaveResult {
    private final File file;

    public FileSaveResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    @Override
    public String toString() {
        return "FileSaveResult{" + file + "}";
    }
}
