package com.yy.mobile.cache;

import java.io.File;

/**
 * The name line B's callers use for {@link FileCache}: small string values kept as one file per
 * key in a folder.
 */
public class DiskCache extends FileCache {

    private DiskCache(File dir, long maxSize) {
        super(dir, maxSize);
    }

    public static DiskCache open(File dir, long maxSize) {
        return new DiskCache(dir, maxSize);
    }
}
