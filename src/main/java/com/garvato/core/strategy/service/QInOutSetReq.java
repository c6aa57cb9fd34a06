/*
 * Request for the in/out settings: hands its fixed URL constant to GmJSONRequest, while the nested
 * class holds the uid payload.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

/**
 * 获取进出设置（请求）
 **/

@DontProguardClass
public class QInOutSetReq extends GmJSONRequest {

    public static final String URL = "GetInOutSetReq";

    public QInOutSetReq() {
        super(URL);
    }

    @DontProguardClass
    public static class QInOutSetReqData {
        public String uid;
    }
}
