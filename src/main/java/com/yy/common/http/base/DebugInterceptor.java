/*
 * An OkHttp interceptor that logs each call's method and url, then its status or its failure, with
 * the time taken.
 */
package com.yy.common.http.base;

import com.yy.mobile.util.log.LogFacade;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds only: logs each request with the code of its answer and the time it took.
 */
public class DebugInterceptor implements Interceptor {

    private static final String TAG = "DebugInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is used for the elapsed time because it is monotonic, unlike the wall clock.
        long start = System.nanoTime();
        LogFacade.debug(TAG, "--> %s %s", request.method(), request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogFacade.debug(TAG, "<-- failed %s: %s", request.url(), e);
            // The exception is rethrown after logging, so the failure still reaches the caller
            // unchanged.
            throw e;
        }
        // Dividing by 1,000,000 turns nanoseconds into milliseconds. 2,500,000 ns logs as 2ms
        // because the integer division truncates.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        LogFacade.debug(TAG, "<-- %d %s (%dms)", response.code(), request.url(), tookMs);
        return response;
    }
}
