/*
 * Response typed on a list of strings; its constructor passes the fixed name
 * GetUncommonCharactersResp to GmJSONResponse, matching QUncommonCharReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;

import java.util.List;

@DontProguardClass
public class QUncommonCharResp extends GmJSONResponse<List<String>> {

    public static final String URL = "GetUncommonCharactersResp";

    public QUncommonCharResp() {
        super(URL);
    }

}
