/*
 * Request type that hands the fixed name BatchCloseMaiReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 批量关麦
 **/

@DontProguardClass
public class BatchCloseMicReq extends GmJSONRequest {
    public static final String URL = "BatchCloseMaiReq";

    public BatchCloseMicReq() {
        super(URL);
    }

    /**
     * Holds four string fields, including uid and token; the request class itself never references
     * this holder.
     */
    @DontProguardClass
    public static class Data {
        public String uid;
        public String token;
        public String topSid;
        public String subSid;
    }
}
