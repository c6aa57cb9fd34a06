/*
 * Response type parameterized on a List of NewMobileChannelInfo, built with the fixed name
 * HotChannelResp and paired with HotChannelReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.NewMobileChannelInfo;

import java.util.List;

/**
 * 热门频道(返回）
 **/

@DontProguardClass
public class HotChannelResp extends GmJSONResponse<List<NewMobileChannelInfo>> {

    public static final String URL = "HotChannelResp";

    public HotChannelResp() {
        super(URL);
    }

}
