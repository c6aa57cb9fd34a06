package com.yy.mobile.file;

import android.content.Context;

/**
 * A file operation run by FileManager on its worker thread; the result or the failure goes to
 * the listeners on the main thread.
 */
public abstract class FileRequest<T> {
    protected final Context context;
    private FileResponseListener<T> responseListener;
    private FileErrorListener errorListener;

    protected FileRequest(Context context) {
        this.context = context;
    }

    public void setResponseListener(FileResponseListener<T> listener) {
        responseListener = listener;
    }

    public void setErrorListener(FileErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Does the work on the worker thread.
     */
    public abstract T perform() throws FileRequestException;

    void deliverResponse(T response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    void deliverError(FileRequestException exception) {
        if (errorListener != null) {
            errorListener.onErrorResponse(exception);
        }
    }
}
