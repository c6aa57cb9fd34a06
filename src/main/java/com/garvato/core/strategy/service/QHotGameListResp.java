/*
 * Response type parameterized on a List of NewGameInfo, built with the fixed name QueryHotGameResp
 * and paired with QHotGameListReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.NewGameInfo;

import java.util.List;

/**
 * 获取默认热门游戏列表(返回）
 **/

@DontProguardClass
public class QHotGameListResp extends GmJSONResponse<List<NewGameInfo>> {
    public static final String URL = "QueryHotGameResp";

    public QHotGameListResp() {
        super(URL);
    }

}
