package com.yy.mobile.util.log;

import java.io.File;

/**
 * Packs a log file into an archive beside it, and unpacks an archive.
 */
public interface LogArchiver {
    void compressFile(File file) throws Exception;

    void extractFile(File file) throws Exception;
}
