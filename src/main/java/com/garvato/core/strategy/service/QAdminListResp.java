/*
 * Response type parameterized on a List of MobileChannelAdminInfo, built with the fixed name
 * QueryAdminsResp; QMemberListResp and QChannelOnlineInfoResp use the same element type.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.channel.MobileChannelAdminInfo;

import java.util.List;

/**
 * 获取管理员列表（返回）
 **/

@DontProguardClass
public class QAdminListResp extends GmJSONResponse<List<MobileChannelAdminInfo>> {

    public static final String URL = "QueryAdminsResp";

    public QAdminListResp() {
        super(URL);
    }

}
