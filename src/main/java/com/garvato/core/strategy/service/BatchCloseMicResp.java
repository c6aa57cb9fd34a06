/*
 * Response type parameterized on CloseMicInfo, built with the fixed name BatchCloseMaiResp; it
 * pairs with BatchCloseMicReq, whose name also uses "Mai".
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.CloseMicInfo;

/**
 * 批量关麦(返回)
 **/

@DontProguardClass
public class BatchCloseMicResp extends GmJSONResponse<CloseMicInfo> {
    public static final String URL = "BatchCloseMaiResp";

    public BatchCloseMicResp() {
        super(URL);
    }
}
