/*
 * Response type parameterized on a List of MobileGameInfo, the same type as QChannelListResp,
 * built with the fixed name MyChannelsResp.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.api.MobileGameInfo;

import java.util.List;

/**
 * 获取我的频道列表（返回）
 **/

@DontProguardClass
public class QMyChannelResp extends GmJSONResponse<List<MobileGameInfo>> {

    public static final String URL = "MyChannelsResp";

    public QMyChannelResp() {
        super(URL);
    }

}
