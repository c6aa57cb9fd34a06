package com.yy.mobile.file.data;

import java.io.File;

/**
 * Where a save request writes.
 */
public interface FileTarget {
    File getFile();
}
