/*
 * Holds the reply to ReqSetVisitorOrMember, echoing channelId, both string uids and isSetMember,
 * with an int result and a msg string.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

@DontProguardClass
public class RspSetVistorOrMember implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/setChannelMemberRsp";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     * This is an int, while the other reply classes alongside it use short for result.
     */
    public int result;

    /**
     * 房间号
     */
    public String channelId;

    // 被设定人
    public String uid;

    // 设定人
    public String examineUid;

    public int isSetMember;

    public String msg;

}
