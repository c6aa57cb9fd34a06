/*
 * Request type that hands the fixed name QueryGameRoleReq to its GmJSONRequest parent.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取用户游戏昵称(请求）
 **/

@DontProguardClass
public class QGameRoleReq extends GmJSONRequest {

    public static final String URL = "QueryGameRoleReq";

    public QGameRoleReq() {
        super(URL);
    }

    /**
     * Holds only uid as a string; the enclosing request class never references this holder.
     */
    @DontProguardClass
    public static class QGameRoleReqData {
        public String uid;
    }
}
