/*
 * Response typed on String; its constructor passes the fixed name UpDeviceResp to GmJSONResponse,
 * matching UpDeviceReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

@DontProguardClass
public class UpDeviceResp extends GmJSONResponse<String> {

    public static final String URL = "UpDeviceResp";

    public UpDeviceResp() {
        super(URL);
    }

}
