package com.yy.mobile.file;

/**
 * Gets the failure of a file request, on the main thread.
 */
public interface FileErrorListener {
    void onErrorResponse(FileRequestException exception);
}
