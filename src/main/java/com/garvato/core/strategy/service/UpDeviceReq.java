/*
 * Request with no nested data class; its constructor only passes the fixed name UpDeviceReq to
 * GmJSONRequest.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class UpDeviceReq extends GmJSONRequest {
    public static final String URL = "UpDeviceReq";

    public UpDeviceReq() {
        super(URL);
    }

}
