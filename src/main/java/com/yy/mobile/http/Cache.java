package com.yy.mobile.http;

/**
 * Cache of response bodies keyed by URL.
 */
public interface Cache {

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);

    void clear();

    /**
     * Drops entries until the cache is within its size limit.
     */
    void shrink();

    /**
     * One cached response (its fields are those of HttpResult.Entry).
     */
    class CacheEntry extends HttpResult.Entry {
    }
}
