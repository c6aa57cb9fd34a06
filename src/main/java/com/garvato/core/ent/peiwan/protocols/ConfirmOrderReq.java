/*
 * Outgoing order-confirm request, typed to ConfirmOrderReqData and bound to its URI constant; it
 * holds no decoding logic.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class ConfirmOrderReq extends PwJSONRequest<ConfirmOrderReq.ConfirmOrderReqData> {

    public ConfirmOrderReq() {
        super(UriConstants.CONFIRM_ORDER_REQ);
    }

    public static class ConfirmOrderReqData {
        public long uid;
        public long sid;
        public long ssid;
        public String order_id;
    }


}
