/*
 * Holds the reply to a sub-channel deletion. It carries a result code, the channel and sub-channel
 * both as string ids and as long topSid and subSid, the user, the sub-channel name, a reason and
 * topSubChannelId.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 删子频道返回
 */
@DontProguardClass
public class RspDelSubChannel implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/delSubChannelReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     *           0 成功 1 失败
     */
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

    @Override
    public String toString() {
        // subChannelName, uname and topSubChannelId are left out. For example, with only result 0
        // and uid 9 set it reads result：0channelId：null subChannelId： null uid：
        // 9topSid：0subSid：0reason：null.
        return "result：" + result +
                "channelId：" + channelId +
                " subChannelId： " + subChannelId +
                " uid： " + uid +
                "topSid：" + topSid +
                "subSid：" + subSid +
                "reason：" + reason;
    }
}
