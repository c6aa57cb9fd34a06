/*
 * Request type that hands the fixed name QueryUserInfoReq to its GmJSONRequest parent, despite the
 * class name.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取用户房间列表（请求）
 **/

@DontProguardClass
public class QChannelListReq extends GmJSONRequest {

    public static final String URL = "QueryUserInfoReq";

    public QChannelListReq() {
        super(URL);
    }

    /**
     * Holds only uid as a string; the enclosing request class never references this holder.
     */
    @DontProguardClass
    public static class QChennelListReqData {
        public String uid;
    }
}
