/*
 * Response typed on CreateChannelInfo, whose constructor passes the fixed name SaveChannelResp to
 * GmJSONResponse; QSaveChannelProtocol pairs it with QSaveChannelReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.CreateChannelInfo;

@DontProguardClass
public class QSaveChannelResp extends GmJSONResponse<CreateChannelInfo> {

    public static final String URL = "SaveChannelResp";

    public QSaveChannelResp() {
        super(URL);
    }
}
