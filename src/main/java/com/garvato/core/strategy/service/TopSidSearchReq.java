/*
 * Request whose constructor passes the fixed name GetTopSidReq, not the class name, to
 * GmJSONRequest; nested TopSidSearchReqData holds one public key string.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class TopSidSearchReq extends GmJSONRequest {
    public static final String URL = "GetTopSidReq";

    public TopSidSearchReq() {
        super(URL);
    }

    @DontProguardClass
    public static class TopSidSearchReqData {
        public String key;
    }

}
