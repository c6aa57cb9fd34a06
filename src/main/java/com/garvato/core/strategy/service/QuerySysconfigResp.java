/*
 * Response typed on ConfigInfo; its constructor passes the fixed name QuerySysConfigResp to
 * GmJSONResponse, matching QuerySysconfigReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.api.ConfigInfo;

@DontProguardClass
public class QuerySysconfigResp extends GmJSONResponse<ConfigInfo> {

    public static final String URL = "QuerySysConfigResp";

    public QuerySysconfigResp() {
        super(URL);
    }

}
