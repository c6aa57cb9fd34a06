/*
 * Decodes the order-confirm reply: getData parses the inherited data field into
 * ConfirmOrderRespData on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class ConfirmOrderResp extends PwJSONResponse<ConfirmOrderResp.ConfirmOrderRespData> {

    public ConfirmOrderResp() {
        super(UriConstants.CONFIRM_ORDER_RESP);
    }

    @Override
    public ConfirmOrderRespData getData() {
        return JsonParser.parseJsonObject(data, ConfirmOrderRespData.class);
    }

    public static class ConfirmOrderRespData {
        /**
         * Balances stay strings, so numeric parsing is up to callers;
         * PayOrderResp.PayOrderRespData has the same three fields.
         */
        public String vip_balance;
        public String tpl_balance;
        public String order_id;
    }
}
