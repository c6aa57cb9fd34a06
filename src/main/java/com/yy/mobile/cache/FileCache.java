package com.yy.mobile.cache;

import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Small string values kept as one file per key in a folder. When the files together pass
 * maxSize bytes, the oldest written go first.
 */
public class FileCache {
    private static final String TAG = "FileCache";

    private final File dir;
    private final long maxSize;

    protected FileCache(File dir, long maxSize) {
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger2.warn(TAG, "can not make " + dir);
        }
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public static FileCache open(File dir, long maxSize) {
        return new FileCache(dir, maxSize);
    }

    private File fileOf(String key) {
        return new File(dir, FileUtils.md5(key));
    }

    /**
     * The value, null when none is kept; throws when it is there but can not be read.
     */
    public synchronized String get(String key) throws IOException {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = FileUtils.readFile(file.getAbsolutePath());
        if (data == null) {
            throw new IOException("can not read " + file);
        }
        return new String(data, "UTF-8");
    }

    /**
     * A null value removes the key. Failures are logged.
     */
    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        try {
            if (!FileUtils.writeBytes(file, value.getBytes("UTF-8"), false, false)) {
                Logger2.error(TAG, "can not write " + key);
                return;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            return;
        }
        trim();
    }

    /**
     * Drops the key's value; nothing happens when none is kept.
     */
    public synchronized void remove(String key) {
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            Logger2.warn(TAG, "can not remove " + key);
        }
    }

    private void trim() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                total -= length;
            }
        }
    }
}
