package com.yy.mobile.http;

import android.content.Context;

/**
 * Start-up entry of the HTTP engine: sets up HttpClient's cache.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the HTTP cache in cacheDir under the app's cache directory.
     */
    public void init(Context context, String cacheDir) {
        HttpClient.getInstance().init(context, cacheDir);
    }
}
