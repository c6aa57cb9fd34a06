/*
 * Holds the reply to a join or leave report, repeating topSid, subSid, uid, uname and joinOrLeave
 * from ReqUserInOutChannel and adding a short result.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 用户进出子频道
 */
@DontProguardClass
public class RspUserInOutChannel implements IEntJSONPProtocol{

    public static final String JSONP_URI = "/mgvoice/joinOrLeaveChannelInfoRsp";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public short result;

    public String topSid;

    // sub 子频道ID
    public String subSid;

    /**
     * uid is a long while topSid and subSid are strings, the same types the request uses.
     */
    public long uid;

    // 用户昵称
    public String uname;

    // 是进入还是退出
    public int joinOrLeave;
}
