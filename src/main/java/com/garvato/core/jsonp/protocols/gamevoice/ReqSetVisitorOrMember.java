/*
 * Carries a request that adds or removes a channel member, and unlike ReqSetUserSpeakable it holds
 * both user ids as strings rather than longs.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

@DontProguardClass
public class ReqSetVisitorOrMember implements IEntJSONPProtocol{
    /**
     * 设置成员 或者取消成员
     * 微服务： mgvoice/setChannelMemberReq
     */
    public static final String JSONP_URI = "/mgvoice/setChannelMemberReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     * The reply class RspSetVistorOrMember echoes channelId but has no subChannelId field.
     */
    public String channelId;

    public String subChannelId;

    /**
     * 被设定人
     */
    public String uid;

    /**
     * 设定人
     */
    public String examineUid;

    /**
     * 是否设定（添加/取消）
     */
    public int isSetMember;
}
