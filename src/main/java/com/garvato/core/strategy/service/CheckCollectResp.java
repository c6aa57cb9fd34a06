/*
 * Response type parameterized on Boolean, built with the fixed name CheckIsFavoritedResp,
 * answering CheckCollectReq in the mapper pairing.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

/**
 * 判断是否已收藏(返回）
 **/

@DontProguardClass
public class CheckCollectResp extends GmJSONResponse<Boolean> {

    public static final String URL = "CheckIsFavoritedResp";

    public CheckCollectResp() {
        super(URL);
    }

}
