/*
 * Carries only the channel and sub-channel ids for a request under its fixed JSONP_URI path, with
 * no user field.
 */
package com.garvato.core.jsonp.protocols.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.IEntJSONPProtocol;

/**
 * 初始化白名单
 */
@DontProguardClass
public class ReqInitSpeakWhiteList implements IEntJSONPProtocol{

    public static final String JSONP_URI = "/mgvoice/initUserSpeakableReq";

    @Override
    public String getUri() {
        return JSONP_URI;
    }
    
    public String channelId;

    public String subChannelId;

    /**
     * This constructor sets nothing, so both ids start null until the caller assigns them.
     */
    public ReqInitSpeakWhiteList() {
    }
}
