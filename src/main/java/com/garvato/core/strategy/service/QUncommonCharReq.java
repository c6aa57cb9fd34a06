/*
 * Request with no nested data class; its constructor only passes the fixed name
 * GetUncommonCharactersReq to GmJSONRequest.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class QUncommonCharReq extends GmJSONRequest {
    public static final String URL = "GetUncommonCharactersReq";

    public QUncommonCharReq() {
        super(URL);
    }

}
