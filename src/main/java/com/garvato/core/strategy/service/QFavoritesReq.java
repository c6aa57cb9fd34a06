/*
 * Request type that hands the fixed name QueryFavoritesReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取个人频道的收藏列表（请求）
 **/

@DontProguardClass
public class QFavoritesReq extends GmJSONRequest {
    public static final String URL = "QueryFavoritesReq";

    public QFavoritesReq() {
        super(URL);
    }

    /**
     * Holds only uid as a string; the enclosing request class never references this holder.
     */
    @DontProguardClass
    public static class QFavoritesReqData {
        public String uid;
    }
}
