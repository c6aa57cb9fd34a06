/*
 * Response type parameterized on a List of MobileGameInfo, the same type as QMyChannelResp, built
 * with the fixed name QueryUserInfoResp.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.api.MobileGameInfo;

import java.util.List;

/**
 * 获取用户房间列表（返回）
 **/

@DontProguardClass
public class QChannelListResp extends GmJSONResponse<List<MobileGameInfo>> {

    public static final String URL = "QueryUserInfoResp";

    public QChannelListResp() {
        super(URL);
    }

}
