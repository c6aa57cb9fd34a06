/*
 * Response type parameterized on MobileChannelDetailDataInfo, built with the fixed name
 * GetChannelInfoResp and paired with QMobileChannelInfoReq in the mapper.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.gamevoice.channel.MobileChannelDetailDataInfo;

@DontProguardClass
public class QMobileChannelInfoResp extends GmJSONResponse<MobileChannelDetailDataInfo> {
    public static final String URL = "GetChannelInfoResp";

    public QMobileChannelInfoResp() {
        super(URL);
    }
}
