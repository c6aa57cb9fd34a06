/*
 * Lazily builds one Apache HttpClient that all callers share, with the connect and socket-read
 * timeouts both set to RetryPolicy.DEFAULT_TIMEOUT_MS. The double-checked lock on the class and
 * the volatile field ensure that at most one client is built and that other threads see it fully
 * constructed.
 */
package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The shared Apache HttpClient (the request engine's path for HttpEntity bodies); its params
 * carry settings such as the default proxy.
 */
public class HttpClientHolder {
    private static volatile HttpClient httpClient;

    @SuppressWarnings("deprecation")
    public static HttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClient == null) {
                    HttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, RetryPolicy.DEFAULT_TIMEOUT_MS);
                    HttpConnectionParams.setSoTimeout(params, RetryPolicy.DEFAULT_TIMEOUT_MS);
                    // A throwaway DefaultHttpClient is built only to borrow its default scheme
                    // registry. The kept client wraps that registry in a
                    // ThreadSafeClientConnManager so that several threads can use it at once.
                    ClientConnectionManager mgr = new DefaultHttpClient(params).getConnectionManager();
                    httpClient = new DefaultHttpClient(
                            new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
                }
            }
        }
        return httpClient;
    }
}
