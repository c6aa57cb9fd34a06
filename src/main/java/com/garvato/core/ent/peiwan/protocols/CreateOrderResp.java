/*
 * Decodes the create-order reply; getData parses the inherited data field afresh on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class CreateOrderResp extends PwJSONResponse<CreateOrderResp.CreateOrderRespData> {

    public CreateOrderResp() {
        super(UriConstants.CREATE_ORDER_RESP);
    }


    @Override
    public CreateOrderRespData getData() {
        return JsonParser.parseJsonObject(data, CreateOrderRespData.class);
    }

    public static class CreateOrderRespData {
        /**
         * A String, matching the order_id carried by the confirm and pay messages.
         */
        public String order_id;
    }
}
