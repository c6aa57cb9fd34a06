/*
 * Error for an archive that was downloaded but could not be unpacked; as a RequestError it carries
 * a message and, optionally, the failure that caused it.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.yy.mobile.http.RequestError;

/**
 * A downloaded archive could not be unpacked.
 */
public class UnzipError extends RequestError {
    private static final long serialVersionUID = 1L;

    public UnzipError(String message) {
        super(message);
    }

    public UnzipError(String message, Throwable cause) {
        super(message, cause);
    }
}
