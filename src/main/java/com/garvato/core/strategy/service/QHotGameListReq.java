/*
 * Request type with no nested field holder; it only hands the fixed name QueryHotGameReq to
 * GmJSONRequest.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取默认热门游戏列表(请求）
 **/

@DontProguardClass
public class QHotGameListReq extends GmJSONRequest {

    public static final String URL = "QueryHotGameReq";

    public QHotGameListReq() {
        super(URL);
    }
}
