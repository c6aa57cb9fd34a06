/*
 * Response typed on String; its constructor passes the fixed name UpdateInOutSetResp to
 * GmJSONResponse, matching UpdateInOutSetReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

@DontProguardClass
public class UpdateInOutSetResp extends GmJSONResponse<String> {

    public static final String URL = "UpdateInOutSetResp";

    public UpdateInOutSetResp() {
        super(URL);
    }

}
