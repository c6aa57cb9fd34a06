/*
 * Request type that hands the fixed name QueryAdminsReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取管理员列表（请求）
 **/

@DontProguardClass
public class QAdminListReq extends GmJSONRequest {

    public static final String URL = "QueryAdminsReq";

    public QAdminListReq() {
        super(URL);
    }

    /**
     * Paging values pageNo and pageSize are Strings, not numbers; the request class never
     * references this holder.
     */
    @DontProguardClass
    public static class QAdminReqData {
        public String topSid;

        public String pageNo ;
        public String pageSize ;
    }
}
