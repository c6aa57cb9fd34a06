/*
 * Request type that hands the fixed name DelGameRoleReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 删除昵称(请求）
 **/

@DontProguardClass
public class DelGameRoleReq extends GmJSONRequest {

    public static final String URL = "DelGameRoleReq";

    public DelGameRoleReq() {
        super(URL);
    }

    /**
     * Holds gameRoleId, uid and token as strings; the enclosing request class never references
     * this holder.
     */
    @DontProguardClass
    public static class DelGameRoleReqData {
        public String gameRoleId;
        public String uid;
        public String token;
    }
}
