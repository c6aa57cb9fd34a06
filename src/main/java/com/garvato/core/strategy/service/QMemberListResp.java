/*
 * Response type parameterized on a List of MobileChannelAdminInfo, the same element type as
 * QAdminListResp, built with the fixed name QueryMembersResp.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.channel.MobileChannelAdminInfo;

import java.util.List;

/**
 * 获取频道成员列表（返回）
 **/

@DontProguardClass
public class QMemberListResp extends GmJSONResponse<List<MobileChannelAdminInfo>> {

    public static final String URL = "QueryMembersResp";

    public QMemberListResp() {
        super(URL);
    }

}
