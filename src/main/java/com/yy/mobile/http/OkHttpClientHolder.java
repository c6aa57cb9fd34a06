/*
 * Lazily builds one OkHttpClient for the process, guarded by a double-checked lock on the class
 * and a volatile field; its connect, read and write timeouts all equal
 * RetryPolicy.DEFAULT_TIMEOUT_MS.
 */
package com.yy.mobile.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client of the request engine.
 */
public class OkHttpClientHolder {
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientHolder.class) {
                if (client == null) {
                    // An OkHttpClient is immutable once built, so these timeouts hold for every
                    // call made through this shared instance.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(RetryPolicy.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .readTimeout(RetryPolicy.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .writeTimeout(RetryPolicy.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
