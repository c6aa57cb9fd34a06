/*
 * Holds a failed sub-channel deletion reply with exactly the fields and text form of
 * RspDelSubChannel. It differs only in its path and its explicit empty constructor.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 删子频道失败返回
 */
@DontProguardClass
public class RspDelSubChannelFault implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/delSubChannelFaultReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public short result;

    public String channelId;

    public String subChannelId;

    public long uid;

    public String subChannelName;

    public long topSid;

    public long subSid;

    public String reason;

    public String uname;

    public String topSubChannelId;

    /**
     * This constructor sets nothing, so strings start null and numbers start at 0 until they are
     * filled.
     */
    public RspDelSubChannelFault() {
    }

    @Override
    public String toString() {
        // Uses the same order as RspDelSubChannel, and subChannelName, uname and topSubChannelId
        // never appear. For example, result 1 and reason x give text that starts
        // result：1channelId：null and ends subSid：0reason：x.
        return "result：" + result +
                "channelId：" + channelId +
                " subChannelId： " + subChannelId +
                " uid： " + uid +
                "topSid：" + topSid +
                "subSid：" + subSid +
                "reason：" + reason;
    }
}
