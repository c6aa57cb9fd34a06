/*
 * Exception carrying a GVP protocol string that cannot be handled; the detail message states
 * whether the string was empty or not supported.
 */
package com.garvato.core.im.gvpprotocol.exception;

import com.yy.mobile.util.StringUtils;

/**
 * GVP协议当前版本不支持时抛出的异常
 */
public class GvpProtocolNotSupportException extends Exception {

    public GvpProtocolNotSupportException(String protoString) {
        super(genDetailMessage(protoString));
        // Empty input leaves protoString as null, so getProtoString returns null rather than an
        // empty string.
        if (!StringUtils.isEmpty(protoString)) {
            this.protoString = protoString;
        }
    }

    public String getProtoString() {
        return protoString;
    }

    private static String genDetailMessage(String protoString) {
        if (StringUtils.isEmpty(protoString)) {
            return "GVP: null protocol string.";
        } else {
            return "GVP:" + protoString + " not support.";
        }
    }

    private String protoString;
}
