package com.yy.mobile.file;

/**
 * Gets the result of a file request, on the main thread.
 */
public interface FileResponseListener<T> {
    void onResponse(T response);
}
