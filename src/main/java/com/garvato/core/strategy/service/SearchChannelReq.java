/*
 * Request whose constructor passes the fixed name SearchChannelReq to GmJSONRequest; nested
 * SearchReqData holds a single public string named search.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONRequest;

@DontProguardClass
public class SearchChannelReq extends GmJSONRequest {

    public static final String URL = "SearchChannelReq";

    public SearchChannelReq() {
        super(URL);
    }

    @DontProguardClass
    public static class SearchReqData {

        public String search;

    }
}
