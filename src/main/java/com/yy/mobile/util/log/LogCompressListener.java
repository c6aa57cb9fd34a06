package com.yy.mobile.util.log;

/**
 * Told how packing the logs for an upload ended.
 */
public interface LogCompressListener {
    /**
     * errNo is negative and names the step that failed.
     */
    void onCompressError(int errNo);

    /**
     * packName is the path of the archive made.
     */
    void onCompressFinished(String packName);
}
