package com.yy.core.ent.peiwan.protocols;

import com.yy.core.ent.peiwan.PwJSONRequest;

/**
 * Asks for the pay url of a recharge. This version sends the amount with its fraction.
 */
public class GetRechargePayUrlReq extends PwJSONRequest<GetRechargePayUrlReq.GetRechargePayUrlReqData> {

    public GetRechargePayUrlReq() {
        super(UriConstants.GET_RECHARGE_PAY_URL_REQ);
    }

    public static class GetRechargePayUrlReqData {
        public long boss_uid;
        public long sid;
        public long ssid;
        public double amount;
        public int pay_way;
        public int pay_method;
    }
}
