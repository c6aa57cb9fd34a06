/*
 * Request type that hands the fixed name MyChannelsReq to its GmJSONRequest parent.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取我的频道列表（请求）
 **/

@DontProguardClass
public class QMyChannelReq extends GmJSONRequest {
    public static final String URL = "MyChannelsReq";

    public QMyChannelReq() {
        super(URL);
    }

    /**
     * Holds only uid as a string; the enclosing request class never references this holder.
     */
    @DontProguardClass
    public static class QMyChennelReqData {
        public String uid;
    }
}
