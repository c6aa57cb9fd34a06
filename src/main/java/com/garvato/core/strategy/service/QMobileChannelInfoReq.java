/*
 * Request type that hands the fixed name GetChannelInfoReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class QMobileChannelInfoReq extends GmJSONRequest {

    public static final String URL = "GetChannelInfoReq";

    public QMobileChannelInfoReq() {
        super(URL);
    }

    /**
     * Holds only topSid as a string; the enclosing request class never references this holder.
     */
    @DontProguardClass
    public static class QMobileChannelInfoReqData {
        public String topSid;
    }
}
