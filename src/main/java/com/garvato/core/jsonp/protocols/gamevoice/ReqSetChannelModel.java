/*
 * Carries a request that sets one sub-channel's model, naming the sub-channel, a numeric model and
 * the user's uid.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 设置子频道模型
 */
@DontProguardClass
public class ReqSetChannelModel implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/channelModelReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public String subChannelId;

    /**
     * This is a plain int with no range check, and it stays 0 if never set.
     */
    public int channelModel;

    public long uid;
}
