package com.yy.common.util.cache;

import com.yy.mobile.util.cache.CacheStore;

/**
 * Keeps the latest category list reply where the main page reads it (CacheStore).
 */
public class CategoryListCache {

    public static void save(String data) {
        CacheStore.save(data);
    }
}
