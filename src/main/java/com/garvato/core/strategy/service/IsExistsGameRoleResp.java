/*
 * Response type parameterized on a List of String, built with the fixed name
 * QueryIsExistsGameRolesResp and paired with IsExistsGameRoleReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

import java.util.List;

/**
 * 获取用户游戏昵称列表(返回）
 **/

@DontProguardClass
public class IsExistsGameRoleResp extends GmJSONResponse<List<String>> {

    public static final String URL = "QueryIsExistsGameRolesResp";

    public IsExistsGameRoleResp() {
        super(URL);
    }

}
