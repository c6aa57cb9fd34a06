/*
 * Request type that hands the fixed name QueryIsExistsGameRolesReq to its GmJSONRequest parent at
 * construction.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取用户游戏昵称列表(请求）
 **/

@DontProguardClass
public class IsExistsGameRoleReq extends GmJSONRequest {

    public static final String URL = "QueryIsExistsGameRolesReq";

    public IsExistsGameRoleReq() {
        super(URL);
    }

    /**
     * uids is a single String rather than a list; the enclosing request class never references
     * this holder.
     */
    @DontProguardClass
    public static class IsExistsGameRoleData{
        public String uids;
    }
}
