/*
 * Exception for a REST API URI that is valid but not yet served; the Uri constructor builds the
 * message from the URI and keeps its text for getUriString, which stays null for a null uri.
 */
package com.yy.peiwan.ui.utils.js.exception;

import android.net.Uri;

/**
 * APP提供的RestAPI暂未提供服务，但是传递过来的URI是有效的。
 */
public class RestAPINotSupportException extends Exception {
    private String uriString;

    public RestAPINotSupportException(String detailMessage) {
        super(detailMessage);
    }

    public RestAPINotSupportException(Uri uri) {
        this(genDetailMessage(uri));
        if (uri != null)
            this.uriString = uri.toString();
    }

    public String getUriString() {
        return uriString;
    }

    private static String genDetailMessage(Uri uri) {
        return uri != null ? ("API:" + uri.toString() + " not support.") : "API: null uri.";
    }
}
