/*
 * Response type parameterized on a List of MobileChannelAdminInfo, the element type the admin and
 * member list responses share, built with the fixed name QueryChannelUserInfoResp.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.channel.MobileChannelAdminInfo;

import java.util.List;

/**
 * 获取在线用户信息(返回）
 **/

@DontProguardClass
public class QChannelOnlineInfoResp extends GmJSONResponse<List<MobileChannelAdminInfo>> {

    public static final String URL = "QueryChannelUserInfoResp";

    public QChannelOnlineInfoResp() {
        super(URL);
    }

}
