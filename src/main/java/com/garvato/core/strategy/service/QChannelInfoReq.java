/*
 * Request type that hands the fixed name JoinChannelReq to its GmJSONRequest parent, despite the
 * class name.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 加入房间(请求）
 **/

@DontProguardClass
public class QChannelInfoReq extends GmJSONRequest {

    public static final String URL = "JoinChannelReq";

    public QChannelInfoReq() {
        super(URL);
    }

    /**
     * Holds topSid and version as strings; the enclosing request class never references this
     * holder.
     */
    @DontProguardClass
    public static class QChannelInfoReqData {
        public String topSid;
        public String version;
    }
}
