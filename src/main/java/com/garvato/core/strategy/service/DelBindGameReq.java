/*
 * Request type that hands the fixed name DelBindGameReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 解绑游戏(请求）
 **/

@DontProguardClass
public class DelBindGameReq extends GmJSONRequest {

    public static final String URL = "DelBindGameReq";

    public DelBindGameReq() {
        super(URL);
    }

    /**
     * bindGames is one String rather than a collection, sitting beside uid, topSid and token; the
     * request class never references this holder.
     */
    @DontProguardClass
    public static class DelBindGameData {
        public String bindGames;
        public String uid;
        public String topSid;
        public String token;
    }
}
