package com.yy.mobile.http;

/**
 * A GET whose body is written to a file; the listener receives the file path.
 */
public class DownloadRequest<T> extends BaseRequest<T> {

    public DownloadRequest(RequestMethod method, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        super(method == null ? new DownloadMethod() : method, url, listener, errorListener);
    }

    public DownloadRequest(String url, String filePath, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        this(new DownloadMethod(), url, listener, errorListener);
        this.responseHandler = new FileResponseHandler(filePath);
    }
}
