/*
 * Response type parameterized on a List of MobileGameApiInfo, unlike the MobileGameInfo lists
 * elsewhere, built with the fixed name QueryFavoritesResp.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.api.MobileGameApiInfo;

import java.util.List;

/**
 * 获取个人频道的收藏列表（返回）
 **/

@DontProguardClass
public class QFavoritesResp extends GmJSONResponse<List<MobileGameApiInfo>> {

    public static final String URL = "QueryFavoritesResp";

    public QFavoritesResp() {
        super(URL);
    }

}
