/*
 * Response for SUBMIT_RECHARGE_RESP; getData parses the inherited data into a payload holding a
 * single url string.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class SubmitRechargeResp extends PwJSONResponse<SubmitRechargeResp.SubmitRechargeRespData> {

    public SubmitRechargeResp() {
        super(UriConstants.SUBMIT_RECHARGE_RESP);
    }

    @Override
    public SubmitRechargeRespData getData() {
        // Re-parses the payload each time it is called.
        return JsonParser.parseJsonObject(data, SubmitRechargeRespData.class);
    }

    public static class SubmitRechargeRespData {

        String url;
    }
}
