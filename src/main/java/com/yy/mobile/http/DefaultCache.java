/*
 * Caches entries in an access-ordered map capped by body bytes. When a root directory is given,
 * each entry is also kept as one file per key. get checks memory first, then reads the file and
 * puts what it read back into memory; put writes to both places; remove and clear act on both.
 * shrink trims only the disk, oldest first, and put never calls it.
 */
package com.yy.mobile.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache in memory (least recently used first out) and, when given a directory, on disk: one
 * file per key.
 */
public class DefaultCache implements Cache {
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes of entry data held in memory; headers are not counted.
     */
    private static final int DEFAULT_MAX_BYTES = 5 * 1024 * 1024;
    private static final int DEFAULT_DISK_MAX_BYTES = 20 * 1024 * 1024;

    private final File rootDir;
    private final int maxMemoryBytes;
    private int memoryBytes;
    /**
     * Access order (the third argument true) moves a key to the end on every get or put, so the
     * first key in iteration is the least recently used.
     */
    private final LinkedHashMap<String, CacheEntry> memory = new LinkedHashMap<String, CacheEntry>(16, 0.75f, true);

    public DefaultCache() {
        this(null);
    }

    public DefaultCache(File rootDir) {
        this.rootDir = rootDir;
        this.maxMemoryBytes = DEFAULT_MAX_BYTES;
        if (rootDir != null && !rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    @Override
    public synchronized CacheEntry get(String key) {
        CacheEntry entry = memory.get(key);
        if (entry != null || rootDir == null) {
            return entry;
        }
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            entry = new CacheEntry();
            String etag = in.readUTF();
            // The file stores a null etag as an empty string, so an empty etag is read back as
            // null.
            entry.etag = etag.length() == 0 ? null : etag;
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headers = in.readInt();
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < headers; i++) {
                String k = in.readUTF();
                map.put(k, in.readUTF());
            }
            entry.responseHeaders = map;
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            entry.data = data;
            putInMemory(key, entry);
            return entry;
        } catch (IOException e) {
            HttpLogger.logException(e, "read cache %s failed", key);
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        putInMemory(key, entry);
        if (rootDir == null) {
            return;
        }
        DataOutputStream out = null;
        File file = fileFor(key);
        try {
            // File layout, read back in the same order by get: etag (UTF, empty for null),
            // serverDate, lastModified, ttl and softTtl as longs, the header count, UTF key and
            // value pairs (null values written empty), then the data length and the bytes.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<String, String>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(e.getValue() == null ? "" : e.getValue());
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            HttpLogger.logException(e, "write cache %s failed", key);
            // A failed write leaves the entry in memory only. out is cleared so finally does not
            // close it twice. writeUTF fails this way for any string over 65,535 encoded bytes.
            closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private void putInMemory(String key, CacheEntry entry) {
        CacheEntry old = memory.put(key, entry);
        if (old != null && old.data != null) {
            memoryBytes -= old.data.length;
        }
        memoryBytes += entry.data == null ? 0 : entry.data.length;
        // Evicts from the least recently used end until the total fits. For example, with one 4
        // MiB entry held, putting a 2 MiB entry makes 6 MiB and evicts the 4 MiB one. A single
        // entry over 5 MiB ends up evicted itself.
        while (memoryBytes > maxMemoryBytes && !memory.isEmpty()) {
            String eldest = memory.keySet().iterator().next();
            CacheEntry e = memory.remove(eldest);
            memoryBytes -= e.data == null ? 0 : e.data.length;
        }
    }

    @Override
    public synchronized void remove(String key) {
        CacheEntry e = memory.remove(key);
        if (e != null && e.data != null) {
            memoryBytes -= e.data.length;
        }
        if (rootDir != null) {
            fileFor(key).delete();
        }
    }

    @Override
    public synchronized void clear() {
        memory.clear();
        memoryBytes = 0;
        if (rootDir != null) {
            File[] files = rootDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public synchronized void shrink() {
        if (rootDir == null) {
            return;
        }
        File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // oldest files go first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            // Deletes files until the summed lengths are at most 20 MiB (20,971,520 bytes); the
            // memory map is left as it is.
            if (total <= DEFAULT_DISK_MAX_BYTES) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    private File fileFor(String key) {
        // The name is the decimal hashCode of the key's first half followed by that of the rest.
        // For example, "abcd" gives "3105" + "3169" = "31053169". An odd length puts the extra
        // character in the second half.
        int half = key.length() / 2;
        String name = String.valueOf(key.substring(0, half).hashCode())
                + String.valueOf(key.substring(half).hashCode());
        return new File(rootDir, name);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
