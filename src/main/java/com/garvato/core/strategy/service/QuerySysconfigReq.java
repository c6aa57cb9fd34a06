/*
 * Request whose constructor passes the fixed name QuerySysConfigReq to GmJSONRequest; nested
 * QuerySysconfigReqData holds a single public sysKey string.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class QuerySysconfigReq extends GmJSONRequest {

    public static final String URL = "QuerySysConfigReq";

    public QuerySysconfigReq() {
        super(URL);
    }

    @DontProguardClass
    public static class QuerySysconfigReqData {

        public String sysKey;
    }
}
