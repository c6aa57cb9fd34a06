package com.yy.mobile.file;

/**
 * A file request that failed; the cause tells why.
 */
public class FileRequestException extends Exception {

    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
