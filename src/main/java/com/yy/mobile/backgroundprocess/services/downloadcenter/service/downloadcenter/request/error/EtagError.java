package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.yy.mobile.http.ServerError;

/**
 * The server's ETag is missing or is not the checksum the task asked for.
 */
public class EtagError extends ServerError {
    private static final long serialVersionUID = 1L;

    public EtagError(String message) {
        super(message);
    }
}
