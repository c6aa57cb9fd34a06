/*
 * Plain holder for a delete-sub-channel reply, with every field public, and getUri returns the
 * fixed request path kept in JSONP_URI.
 */
package com.yy.peiwan.channel.old;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RspDelSubChannel {

    public String channelId;

    public String subChannelId;

    public String subChannelName;

    public long uid;

    public String uname;

    public long topSid;

    public long subSid;

    public String topSubChannelId;

    public short result;

    public String reason;

    public static final String JSONP_URI = "/mgvoice/delSubChannelReq";

    public String getUri() {
        return JSONP_URI;
    }

    @Override
    public String toString() {
        // subChannelName, uname and topSubChannelId are left out of this text, so log lines built
        // from it do not show them.
        return "result："+result + "channelId："+channelId+" subChannelId： "+subChannelId +""+uid +""+topSid+""+subSid+ "reason："+ reason;
    }

}
