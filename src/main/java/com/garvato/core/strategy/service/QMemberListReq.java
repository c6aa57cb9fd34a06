/*
 * Request type that hands the fixed name QueryMembersReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取频道成员列表（请求）
 **/

@DontProguardClass
public class QMemberListReq extends GmJSONRequest {
    public static final String URL = "QueryMembersReq";

    public QMemberListReq() {
        super(URL);
    }

    /**
     * Same field layout as the admin list holder: topSid, plus pageNo and pageSize as Strings, not
     * numbers; the request class never references this holder.
     */
    @DontProguardClass
    public static class QMemberListReqData {
        public String topSid;

        public String pageNo ;
        public String pageSize ;
    }
}
