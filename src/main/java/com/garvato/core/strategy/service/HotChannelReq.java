/*
 * Request type with no nested field holder; it only hands the fixed name HotChannelReq to
 * GmJSONRequest.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 热门频道(请求）
 **/

@DontProguardClass
public class HotChannelReq extends GmJSONRequest {
    public static final String URL = "HotChannelReq";

    public HotChannelReq() {
        super(URL);
    }
}
