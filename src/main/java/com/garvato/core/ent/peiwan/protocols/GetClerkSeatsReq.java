/*
 * Clerk-seat request with no payload type; it only binds its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetClerkSeatsReq extends PwJSONRequest {

    public GetClerkSeatsReq() {
        super(UriConstants.GET_CLERK_SEATS_REQ);
    }


}
