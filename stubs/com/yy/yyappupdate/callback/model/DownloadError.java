// Stand-in for the YY app update SDK (com.yy.yyappupdate): why a step failed.
package com.yy.yyappupdate.callback.model;

public class DownloadError {
    private final int code;
    private final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DownloadError{" + code + ", " + message + "}";
    }
}
