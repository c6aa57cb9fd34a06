package com.yy.mobile.http;

import java.io.File;

/**
 * A file download that keeps the file already there when the server answers 304.
 */
public class CachedFileResponseHandler extends FileResponseHandler {

    public CachedFileResponseHandler(String filePath) {
        super(filePath);
    }

    @Override
    public Object handleResponse(NetworkResponse response, BaseRequest<?> request) throws RequestError {
        if (response.notModified && new File(filePath).exists()) {
            return filePath;
        }
        return super.handleResponse(response, request);
    }
}
