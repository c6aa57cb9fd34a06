/*
 * Recharge pay-URL request typed to GetRechargePayUrlReqData and bound to its URI constant; no
 * encoding logic lives here.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetRechargePayUrlReq extends PwJSONRequest<GetRechargePayUrlReq.GetRechargePayUrlReqData> {
    public GetRechargePayUrlReq() {
        super(UriConstants.GET_RECHARGE_PAY_URL_REQ);
    }


    public static class GetRechargePayUrlReqData {
        public long boss_uid;
        public long sid;
        public long ssid;
        /**
         * A long here, while CreateOrderReqData.amount is an int.
         */
        public long amount;
        public int pay_way;
        public int pay_method;
    }
}
