/*
 * Pay-order request typed to PayOrderReqData, which has the same four fields as
 * ConfirmOrderReqData; the constructor binds its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class PayOrderReq extends PwJSONRequest<PayOrderReq.PayOrderReqData> {
    public PayOrderReq() {
        super(UriConstants.PAY_ORDER_REQ);
    }

    public static class PayOrderReqData {
        public long uid;
        public long sid;
        public long ssid;
        public String order_id;
    }
}
