/*
 * Reports a user joining or leaving a sub-channel, holding the ids as strings, the uid as a long
 * and the direction as an int flag.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 用户进出子频道
 */
@DontProguardClass
public class ReqUserInOutChannel implements IEntJSONPProtocol{

    /**
     * The reply RspUserInOutChannel uses the matching path ending in Rsp and repeats these fields
     * plus a result code.
     */
    public static final String JSONP_URI = "/mgvoice/joinOrLeaveChannelInfoReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     * normal 0
     */
    public String topSid;

    /**
     * sub 子频道ID
     */
    public String subSid;

    /**
     * uid 用户UID
     */
    public long uid;

    /**
     * 用户昵称
     */
    public String uname;

    /**
     * 是进入还是退出
     */
    public int joinOrLeave;
}
