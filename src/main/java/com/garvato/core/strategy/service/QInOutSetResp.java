/*
 * Response type parameterized on a single InOutSettingInfo, built with the fixed name
 * GetInoutSetResp and paired with QInOutSetReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.InOutSettingInfo;

/**
 * 获取进出设置（返回）
 **/

@DontProguardClass
public class QInOutSetResp extends GmJSONResponse<InOutSettingInfo> {

    public static final String URL = "GetInoutSetResp";

    public QInOutSetResp() {
        super(URL);
    }
}
