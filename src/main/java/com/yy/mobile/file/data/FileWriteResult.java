/*
 * Result passed to a FileWriteRequest's response listener: the file that now holds the written
 * bytes.
 */
package com.yy.mobile.file.data;

import java.io.File;

/**
 * The file a FileWriteRequest wrote.
 */
public class FileWriteResult {
    private final File file;

    public FileWriteResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "FileWriteResult{" + file + "}";
    }
}
