/*
 * Audition-seat list request; it carries no payload type and only binds its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetAuditionSeatsReq extends PwJSONRequest {
    public GetAuditionSeatsReq() {
        super(UriConstants.GET_AUDITION_SEATS_REQ);
    }
}
