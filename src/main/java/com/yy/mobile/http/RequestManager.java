/*
 * A process-wide singleton owns a four-thread pool whose priority queue orders RequestTask
 * wrappers by their requests. It also holds a byte-array pool, a main-thread Handler and a
 * replaceable Cache. submit numbers a request and queues it, while execute runs the same perform
 * path on the caller's thread. perform consults the cache, sends the request, parses the answer
 * and stores it, and RequestTask then posts the ResponseResult through postToMain to the request's
 * deliver methods.
 */
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on worker threads through OkHttpStack, parses the answer there and hands the
 * result or the error to the request's listeners on the main thread. Requests that ask for it are
 * answered from the cache while fresh and stored in it afterwards.
 */
public class RequestManager {
    private static final int POOL_SIZE = 4;
    private static final int BYTE_POOL_LIMIT = 64 * 1024;
    /** how long an answer without Cache-Control stays fresh */
    private static final long DEFAULT_CACHE_TTL_MS = 60 * 1000;

    private static volatile RequestManager sInstance;

    /**
     * Shared by submit and execute; each request gets the next number, which breaks equal-priority
     * ties in arrival order.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    private final ByteArrayPool byteArrayPool = new ByteArrayPool(BYTE_POOL_LIMIT);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    /**
     * Volatile so that worker threads see a cache swapped in by setCache; setCache keeps the field
     * non-null.
     */
    private volatile Cache cache = new DefaultCache();

    public static RequestManager instance() {
        if (sInstance == null) {
            synchronized (RequestManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestManager();
                }
            }
        }
        return sInstance;
    }

    private RequestManager() {
        // Core and maximum size are both 4 and the queue is unbounded, so at most four requests
        // run at once and the rest wait in priority order. While fewer than four threads exist,
        // execute hands a task straight to a new thread, so priority only takes effect once all
        // four are busy. Idle threads exit after 30 seconds.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "HttpRequest-" + count.incrementAndGet());
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public ByteArrayPool getByteArrayPool() {
        return byteArrayPool;
    }

    public Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        // A null argument installs a fresh DefaultCache rather than leaving the field null.
        this.cache = cache == null ? new DefaultCache() : cache;
    }

    public void postToMain(Runnable r) {
        // On the main thread the Runnable runs before this method returns; otherwise it is queued
        // behind earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * On the main thread: the listener hears response when there is no failure, the error
     * listener hears the failure otherwise.
     */
    public <T> void postOutcome(final T response, final RequestError failure, final ResponseListener<T> listener,
                                final ResponseErrorListener errorListener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // A null failure counts as success, even when response is null.
                if (failure == null) {
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                } else if (errorListener != null) {
                    errorListener.onErrorResponse(failure);
                }
            }
        });
    }

    /**
     * Runs task on a new thread of that name; the listener (given null) or the error listener
     * hears how it went, on the main thread.
     */
    public void runInBackground(String threadName, final Runnable task, final ResponseListener<Object> listener,
                                final ResponseErrorListener errorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestError error = null;
                try {
                    task.run();
                } catch (RuntimeException e) {
                    error = new RequestError(e);
                }
                postOutcome(null, error, listener, errorListener);
            }
        }, threadName).start();
    }

    /**
     * Queues the request; it runs by priority, then by order of submission.
     */
    public <T> Request<T> submit(final Request<T> request) {
        request.setSequence(sequence.incrementAndGet());
        request.setPoolProvider(this);
        // Uses execute rather than submit because PriorityBlockingQueue must compare the queued
        // RequestTask itself, and submit would wrap it in a FutureTask that is not Comparable.
        executor.execute(new RequestTask(request));
        return request;
    }

    /**
     * Runs the request on the calling thread (never the main thread) and returns its result.
     */
    public <T> ResponseResult<T> execute(Request<T> request) {
        request.setSequence(sequence.incrementAndGet());
        request.setPoolProvider(this);
        // Unlike RequestTask, this does not catch a RuntimeException from perform, so it reaches
        // the caller.
        try {
            return perform(request);
        } catch (RequestError e) {
            return ResponseResult.error(e);
        }
    }

    private <T> ResponseResult<T> perform(Request<T> request) throws RequestError {
        // A GenericRequest with its own non-null cache uses that cache; all other requests use the
        // manager's.
        Cache c = request instanceof GenericRequest && ((GenericRequest<T>) request).getCache() != null
                ? ((GenericRequest<T>) request).getCache() : cache;
        if (request.shouldCache()) {
            Cache.CacheEntry entry = c.get(request.getCacheKey());
            // A fresh entry answers without the network: it is parsed as a 200 marked notModified
            // and its result is returned directly.
            if (entry != null && !entry.isExpired()) {
                request.parseNetworkResponse(new NetworkResponse(200, entry.data, entry.responseHeaders, true));
                return request.getResult();
            }
            // A stale or missing entry, which may be null, is handed to the request before it goes
            // to the network.
            request.setCacheEntry(entry);
        }
        NetworkResponse response = request.performNetwork();
        request.parseNetworkResponse(response);
        // Parsing runs before storing, so an answer that fails to parse is never cached, and a
        // notModified answer leaves the existing entry in place.
        if (request.shouldCache() && !response.notModified) {
            c.put(request.getCacheKey(), toCacheEntry(response));
        }
        return request.getResult();
    }

    private static Cache.CacheEntry toCacheEntry(NetworkResponse response) {
        Cache.CacheEntry entry = new Cache.CacheEntry();
        long now = System.currentTimeMillis();
        // Example: "public, max-age=300" gives 300000 ms. "max-age=60, no-cache" gives 0 while
        // "no-cache, max-age=60" gives 60000, because the last token wins. Without the header the
        // default of 60000 stands.
        long maxAge = DEFAULT_CACHE_TTL_MS;
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            if ("ETag".equalsIgnoreCase(h.getKey())) {
                entry.etag = h.getValue();
            } else if ("Cache-Control".equalsIgnoreCase(h.getKey()) && h.getValue() != null) {
                for (String token : h.getValue().split(",")) {
                    token = token.trim();
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        maxAge = 0;
                    } else if (token.startsWith("max-age=")) {
                        try {
                            // A malformed number leaves maxAge at its previous value.
                            maxAge = Long.parseLong(token.substring(8)) * 1000;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
        entry.data = response.data;
        // Both dates come from the local clock, not from the server's Date or Last-Modified
        // headers, and softTtl equals ttl, so there is no refresh window before expiry.
        entry.serverDate = now;
        entry.lastModified = now;
        entry.ttl = now + maxAge;
        entry.softTtl = entry.ttl;
        entry.responseHeaders = response.headers;
        return entry;
    }

    private class RequestTask implements Runnable, Comparable<RequestTask> {
        private final Request<?> request;

        RequestTask(Request<?> request) {
            this.request = request;
        }

        @Override
        public void run() {
            // A request cancelled while it was queued is dropped with no listener call.
            if (request.isCanceled()) {
                return;
            }
            runTyped(request);
        }

        private <T> void runTyped(final Request<T> r) {
            ResponseResult<T> result;
            try {
                result = perform(r);
            } catch (RequestError e) {
                result = ResponseResult.error(e);
            } catch (RuntimeException e) {
                // Unlike execute, unexpected RuntimeExceptions here are logged and delivered as a
                // RequestError instead of escaping the worker.
                HttpLogger.logException(e, "request %s failed", r.getUrl());
                result = ResponseResult.error(new RequestError(e));
            }
            final ResponseResult<T> outcome = result;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // getResult may return null, so a missing result is reported as an error
                    // rather than delivered.
                    if (outcome == null) {
                        r.deliverError(new RequestError("no result"));
                    } else if (outcome.isSuccess()) {
                        r.deliverResponse(outcome.result);
                    } else {
                        r.deliverError(outcome.error);
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        @Override
        public int compareTo(RequestTask other) {
            // The raw cast lets requests with different result types be compared; the order is the
            // requests' priority, then their sequence.
            return ((Request) request).compareTo(other.request);
        }
    }
}
