/*
 * Response typed on String; its constructor passes the fixed name SaveBindGameResp to
 * GmJSONResponse, matching SaveBindGameReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

@DontProguardClass
public class SaveBindGameResp extends GmJSONResponse<String> {

    public static final String URL = "SaveBindGameResp";

    public SaveBindGameResp() {
        super(URL);
    }

}
