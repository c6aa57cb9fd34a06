/*
 * Subclasses supply the parsing and, when needed, the body, priority and cache key. The base keeps
 * the state that RequestManager reads on the worker thread. Cancelling only raises a volatile
 * flag: RequestTask checks it before running, and each deliver method checks it again before
 * calling a listener. compareTo orders queued requests by getPriority, then by the sequence number
 * given at submission.
 */
package com.yy.mobile.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.apache.http.HttpEntity;

/**
 * One HTTP request as RequestManager runs it: OkHttpStack sends it, parseNetworkResponse makes
 * the result, and the listeners get the result or the error on the main thread.
 */
public abstract class Request<T> implements Comparable<Request<T>> {
    protected final RequestMethod method;
    protected final String url;
    protected ResponseListener<T> listener;
    protected ResponseErrorListener errorListener;
    protected ProgressListener progressListener;
    /**
     * Each request gets its own policy, and getTimeoutMs reports that policy's current timeout.
     */
    protected RetryPolicy retryPolicy = new DefaultRetryPolicy();
    /**
     * When a cached request is not answered from the cache, RequestManager sets this to the stored
     * entry, which may be null.
     */
    protected Cache.CacheEntry cacheEntry;
    protected boolean shouldCache = false;
    /**
     * getHeaders returns this map itself, so callers add headers by changing it.
     */
    protected final Map<String, String> headers = new HashMap<String, String>();
    protected final Map<String, Object> extraParams = new HashMap<String, Object>();
    protected RequestHandle requestHandle;
    protected boolean trafficStatsEnabled = true;
    /**
     * Given by RequestManager in submit or execute; it breaks priority ties so that earlier
     * requests run first.
     */
    private int sequence;
    /**
     * Volatile because cancel may come from any thread while the workers and the main thread read
     * the flag.
     */
    private volatile boolean canceled;
    /**
     * Set when RequestManager submits or executes the request; while it is null, getPoolProvider
     * falls back to the singleton.
     */
    private RequestManager poolProvider;

    public Request(RequestMethod method, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        this.method = method == null ? new RequestMethod(RequestMethod.GET) : method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        // The key is the URL alone, so requests that differ only in body share one cache entry
        // unless a subclass overrides this.
        return url;
    }

    public int getMethod() {
        return method.getMethod();
    }

    /**
     * The body sent by POST and PUT; see getRequestBody.
     */
    public RequestBody getBody() {
        return getRequestBody();
    }

    public RequestBody getRequestBody() {
        return RequestBody.create(null, new byte[0]);
    }

    /**
     * The body for the Apache client path; see getPostEntity.
     */
    public HttpEntity getEntity() {
        return getPostEntity();
    }

    public HttpEntity getPostEntity() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public Cache.CacheEntry getCacheEntry() {
        return cacheEntry;
    }

    public void setCacheEntry(Cache.CacheEntry entry) {
        this.cacheEntry = entry;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    public RequestManager getPoolProvider() {
        return poolProvider != null ? poolProvider : RequestManager.instance();
    }

    public void setPoolProvider(RequestManager manager) {
        this.poolProvider = manager;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
        if (requestHandle != null) {
            // The handle points back here so that RequestHandle.cancel reaches this request.
            requestHandle.setRequest(this);
        }
    }

    public void setTrafficStatsEnabled(boolean enabled) {
        this.trafficStatsEnabled = enabled;
    }

    public boolean isTrafficStatsEnabled() {
        return trafficStatsEnabled;
    }

    public String getTrafficName() {
        return "Normal";
    }

    /**
     * Lower runs first.
     */
    public int getPriority() {
        return 1;
    }

    public void cancel() {
        // Only raises the flag, which RequestManager checks before running the request and the
        // deliver methods check before calling listeners.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sends the request on the calling worker thread (through OkHttpStack unless a subclass
     * fetches otherwise) and gives the answer.
     */
    public NetworkResponse performNetwork() throws RequestError {
        // A new OkHttpStack is made for each call.
        return new OkHttpStack().performRequest(this);
    }

    /**
     * Called on a worker thread with the answer; makes the result delivered by getResult.
     */
    public abstract void parseNetworkResponse(NetworkResponse response) throws RequestError;

    /**
     * The parsed result, or null before parseNetworkResponse.
     */
    public abstract ResponseResult<T> getResult();

    /**
     * Posts the progress to the progress listener on the main thread.
     */
    public void setResponseProgress(final ProgressInfo progress) {
        // Copying the listener into a local keeps it fixed for the posted Runnable even if
        // setProgressListener changes the field later.
        final ProgressListener l = progressListener;
        if (l == null || canceled) {
            return;
        }
        // On the main thread this runs at once; from a worker it is posted through the request's
        // manager.
        getPoolProvider().postToMain(new Runnable() {
            @Override
            public void run() {
                l.onProgress(progress);
            }
        });
    }

    public void notifyProgress(ProgressInfo progress) {
        setResponseProgress(progress);
    }

    public void setResponseListener(ResponseListener<T> listener) {
        this.listener = listener;
    }

    public void setErrorListener(ResponseErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Main thread: the result reaches the listener unless the request was cancelled.
     */
    public void deliverResponse(T response) {
        // Checked again here because cancel may come after the worker has finished but before this
        // main-thread call runs.
        if (!canceled && listener != null) {
            listener.onResponse(response);
        }
    }

    public void deliverError(RequestError error) {
        if (!canceled && errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        // Example: priorities 0 and 1 give -1, so the first request runs earlier; equal priorities
        // with sequences 5 and 7 give -2, so the first submitted runs first.
        int p = getPriority() - other.getPriority();
        return p != 0 ? p : sequence - other.sequence;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{seq=" + sequence + ", url=" + url + "}";
    }
}
