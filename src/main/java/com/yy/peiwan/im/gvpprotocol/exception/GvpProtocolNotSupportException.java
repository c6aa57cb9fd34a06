/*
 * Checked exception for a GVP protocol string that cannot be handled; it keeps the string for
 * getProtoString and names it in the detail message.
 */
package com.yy.peiwan.im.gvpprotocol.exception;

import com.yy.common.util.FileUtils;

public class GvpProtocolNotSupportException extends Exception {
    private String protoString;

    public GvpProtocolNotSupportException(String protoString) {
        super(genDetailMessage(protoString));
        // An empty string leaves protoString null, so getProtoString returns null for both null
        // and empty input.
        if (!FileUtils.isEmpty(protoString))
            this.protoString = protoString;
    }

    public String getProtoString() {
        return protoString;
    }

    private static String genDetailMessage(String protoString) {
        String msg = "";
        if (!FileUtils.isEmpty(protoString))
            msg = "GVP:" + protoString + " not support.";
        else
            msg = "GVP: null protocol string.";
        return msg;
    }
}
