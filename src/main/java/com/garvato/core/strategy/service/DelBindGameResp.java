/*
 * Response type parameterized on String, built with the fixed name DelBindGameResp and paired with
 * DelBindGameReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

/**
 * 解绑游戏(返回）
 **/

@DontProguardClass
public class DelBindGameResp extends GmJSONResponse<String> {

    public static final String URL = "DelBindGameResp";

    public DelBindGameResp() {
        super(URL);
    }

}
