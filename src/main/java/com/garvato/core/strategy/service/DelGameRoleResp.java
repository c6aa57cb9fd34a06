/*
 * Response type parameterized on String, built with the fixed name DelGameRoleResp and paired with
 * DelGameRoleReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

/**
 * 删除昵称(返回）
 **/

@DontProguardClass
public class DelGameRoleResp extends GmJSONResponse<String> {

    public static final String URL = "DelGameRoleResp";

    public DelGameRoleResp() {
        super(URL);
    }

}
