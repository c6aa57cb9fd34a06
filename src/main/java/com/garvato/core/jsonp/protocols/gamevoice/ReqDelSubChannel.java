/*
 * Carries a sub-channel deletion request that names the channel, the sub-channel and the user, and
 * gives a short text form of itself.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 删子频道
 */
@DontProguardClass
public class ReqDelSubChannel implements IEntJSONPProtocol {
    public static final String JSONP_URI = "/mgvoice/handlerDelSubChannelReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public String channelId;

    public String subChannelId;

    public long uid;

    public String uname;

    public long currentSubSid;

    @Override
    public String toString() {
        // Only channelId, subChannelId and uid appear, and uname and currentSubSid are left out.
        // For example, channelId a, subChannelId b and uid 7 give channelId：a subChannelId： b uid:
        // 7, and an unset id prints as null.
        return "channelId：" + channelId +
                " subChannelId： " + subChannelId +
                " uid: " + uid;
    }

}
