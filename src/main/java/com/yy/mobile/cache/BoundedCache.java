package com.yy.mobile.cache;

import android.util.LruCache;

/**
 * An in-memory cache holding at most maxSize entries; the least recently used go first.
 */
public class BoundedCache<K, V> extends LruCache<K, V> {

    public BoundedCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
