/*
 * Response type parameterized on a single NewMobileChannelInfo, built with the fixed name
 * JoinChannelResp and paired with QChannelInfoReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.NewMobileChannelInfo;

/**
 * 加入房间(返回）
 **/

@DontProguardClass
public class QChannelInfoResp extends GmJSONResponse<NewMobileChannelInfo> {

    public static final String URL = "JoinChannelResp";

    public QChannelInfoResp() {
        super(URL);
    }

}
