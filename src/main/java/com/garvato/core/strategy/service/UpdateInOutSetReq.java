/*
 * Request whose constructor passes the fixed name UpdateInOutSetReq to GmJSONRequest; nested
 * UpdateInOutSetData plainly holds three public strings: subChannelInOutSetting, token and uid.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class UpdateInOutSetReq extends GmJSONRequest {

    public static final String URL = "UpdateInOutSetReq";

    public UpdateInOutSetReq() {
        super(URL);
    }


    @DontProguardClass
    public static class UpdateInOutSetData {

        public String subChannelInOutSetting;

        public String token;

        public String uid;

    }
}
