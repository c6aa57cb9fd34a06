/*
 * Decodes the recharge pay-URL reply; getData parses the inherited data field into a type code,
 * hint, URL and order_id on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetRechargePayUrlResp extends PwJSONResponse<GetRechargePayUrlResp.GetRechargePayUrlRespData> {
    public GetRechargePayUrlResp() {
        super(UriConstants.GET_RECHARGE_PAY_URL_RESP);
    }

    @Override
    public GetRechargePayUrlRespData getData() {
        return JsonParser.parseJsonObject(data, GetRechargePayUrlRespData.class);
    }

    public static class GetRechargePayUrlRespData {
        /**
         * A raw int; its values are not interpreted here.
         */
        public int rtype;
        public String hint;
        public String url;
        public String order_id;
    }
}
