package com.yy.mobile.http;

/**
 * Base of the resumable downloads: the subclass keeps its own temp file, sets the Range header
 * and writes the partial body at its offset.
 */
public class RangeDownloadHandler extends FileDownloadHandler {

    public RangeDownloadHandler() {
        super();
    }
}
