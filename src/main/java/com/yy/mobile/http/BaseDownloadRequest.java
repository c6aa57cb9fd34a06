/*
 * Sends the download as a DownloadMethod request. The fileRequest, set by a subclass, does the
 * network work in performNetwork. Timeouts and lost connections go to the retry policy and are
 * tried again unless the request was canceled. The body is then decoded as text to form the
 * result, and cancel stops both this request and the running fileRequest.
 */
package com.yy.mobile.http;

/**
 * A download whose fileRequest fetches the body into a file; the result is the file's path.
 */
public class BaseDownloadRequest extends BaseRequest<String> {
    public static final String TAG = "Download";

    protected FileDownloadHandler fileRequest;
    private int timeoutMs = RetryPolicy.DEFAULT_TIMEOUT_MS;
    private final Cache cache;

    public BaseDownloadRequest(Cache cache, String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        super(new DownloadMethod(), url, listener, errorListener);
        this.cache = cache;
    }

    public Cache getCache() {
        return cache;
    }

    @Override
    public NetworkResponse performNetwork() throws RequestError {
        // fileRequest is null until a subclass assigns it, so a plain instance fails here.
        if (fileRequest == null) {
            throw new RequestError("no download target for " + getUrl());
        }
        RetryPolicy policy = getRetryPolicy();
        // The loop ends only with a return or a thrown error. Other RequestErrors from
        // performRequest, and anything policy.retry throws, pass straight out.
        while (true) {
            try {
                return fileRequest.performRequest(this);
            } catch (TimeoutError | NoConnectionError e) {
                if (isCanceled()) {
                    throw e;
                }
                policy.retry(this, e);
            }
        }
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        result = ResponseResult.success(response.statusCode, BodyParser.parse(response, DEFAULT_ENCODING, this));
    }

    @Override
    public void cancel() {
        super.cancel();
        if (fileRequest != null) {
            fileRequest.cancel();
        }
    }

    @Override
    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public int getMaxRetries() {
        return getRetryPolicy().getMaxRetries();
    }

    public String getTag() {
        return TAG;
    }
}
