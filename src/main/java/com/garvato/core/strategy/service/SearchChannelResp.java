/*
 * Response typed on a list of NewMobileChannelInfo; its constructor passes the fixed name
 * SearchChannelResp to GmJSONResponse, matching SearchChannelReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.NewMobileChannelInfo;

import java.util.List;

@DontProguardClass
public class SearchChannelResp extends GmJSONResponse<List<NewMobileChannelInfo>> {

    public static final String URL = "SearchChannelResp";

    public SearchChannelResp() {
        super(URL);
    }

}
