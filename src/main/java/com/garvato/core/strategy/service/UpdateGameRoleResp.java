/*
 * Response typed on String; its constructor passes the fixed name UpdateGameRoleResp to
 * GmJSONResponse, matching UpdateGameRoleReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

@DontProguardClass
public class UpdateGameRoleResp extends GmJSONResponse<String> {

    public static final String URL = "UpdateGameRoleResp";

    public UpdateGameRoleResp() {
        super(URL);
    }

}
