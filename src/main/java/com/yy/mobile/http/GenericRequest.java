package com.yy.mobile.http;

/**
 * A GET whose body is delivered as text, kept in the given cache when shouldCache is set.
 */
public class GenericRequest<T> extends BaseRequest<T> {
    private final Cache cache;

    public GenericRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        super(new RequestMethod(RequestMethod.GET), url, listener, errorListener);
        this.cache = cache;
        setShouldCache(cache != null);
    }

    public Cache getCache() {
        return cache;
    }
}
