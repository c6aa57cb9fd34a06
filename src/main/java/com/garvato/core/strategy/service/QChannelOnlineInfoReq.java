/*
 * Request type that hands the fixed name QueryChannelUserInfoReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取在线用户信息(请求）
 **/

@DontProguardClass
public class QChannelOnlineInfoReq extends GmJSONRequest {

    public static final String URL = "QueryChannelUserInfoReq";

    public QChannelOnlineInfoReq() {
        super(URL);
    }

    /**
     * uids is a single String rather than a list, sent alongside topSid; the request class never
     * references this holder.
     */
    @DontProguardClass
    public static class QChannelOnlineInfoReqData {
        public String uids;
        public String topSid;
    }
}
