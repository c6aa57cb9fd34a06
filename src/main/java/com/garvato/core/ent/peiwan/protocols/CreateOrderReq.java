/*
 * Outgoing create-order request bound to its URI constant; the superclass is used without a type
 * argument, so CreateOrderReqData is not tied to it by generics.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class CreateOrderReq extends PwJSONRequest {

    public CreateOrderReq() {
        super(UriConstants.CREATE_ORDER_REQ);
    }

    public static class CreateOrderReqData {
        public long boss_uid;
        public long peipei_uid;
        public long sid;
        public long ssid;
        public long category_id;
        public long clerk_uid;
        public int amount;
    }
}
