/*
 * Reception-order reply bound to its URI constant; getData parses nothing and returns null on
 * every call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONResponse;

public class CreateReceptionOrderResp extends PwJSONResponse {

    public CreateReceptionOrderResp() {
        super(UriConstants.CREATE_RECEPTION_ORDER_RESP);
    }

    @Override
    public Object getData() {
        return null;
    }
}
