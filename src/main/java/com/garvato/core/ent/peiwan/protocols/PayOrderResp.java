/*
 * Decodes the pay-order reply; getData parses the inherited data field into PayOrderRespData on
 * each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class PayOrderResp extends PwJSONResponse<PayOrderResp.PayOrderRespData> {

    public PayOrderResp() {
        super(UriConstants.PAY_ORDER_RESP);
    }

    @Override
    public PayOrderRespData getData() {
        return JsonParser.parseJsonObject(data, PayOrderRespData.class);
    }

    public static class PayOrderRespData {
        /**
         * Balances arrive as strings, same as in ConfirmOrderRespData.
         */
        public String vip_balance;
        public String tpl_balance;
        public String order_id;
    }
}
