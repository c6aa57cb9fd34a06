/*
 * Holds the reply to a set-channel-model request, echoing the sub-channel id, uid and model of
 * ReqSetChannelModel and adding a short result code.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 设置子频道模型回调
 */
@DontProguardClass
public class RspSetChannelModel implements IEntJSONPProtocol{
    public static final String JSONP_URI = "/mgvoice/channelModelRsp";

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    public short result;

    public String subChannelId;

    public long uid;

    public int channelModel;
}
