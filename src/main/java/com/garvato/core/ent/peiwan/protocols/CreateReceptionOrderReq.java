/*
 * Reception-order request with no payload type of its own, bound only to its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class CreateReceptionOrderReq extends PwJSONRequest {

    public CreateReceptionOrderReq() {
        super(UriConstants.CREATE_RECEPTION_ORDER_REQ);
    }
}
