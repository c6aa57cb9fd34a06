package com.yy.mobile.http;

/**
 * A download is a GET.
 */
public class DownloadMethod extends RequestMethod {

    public DownloadMethod() {
        super(GET);
    }
}
