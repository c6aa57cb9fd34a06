/*
 * Request type that hands the fixed name CheckIsFavoritedReq to its GmJSONRequest parent.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 判断是否已收藏(请求）
 **/

@DontProguardClass
public class CheckCollectReq extends GmJSONRequest {
    public static final String URL = "CheckIsFavoritedReq";

    public CheckCollectReq() {
        super(URL);
    }

    /**
     * Holds uid and topSid as strings; the enclosing request class never references this holder.
     */
    @DontProguardClass
    public static class CheckCollectReqData {
        public String uid;
        public String topSid;
    }
}
