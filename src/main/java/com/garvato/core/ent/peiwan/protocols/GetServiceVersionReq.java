/*
 * Service-version request with no payload type; it only binds its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetServiceVersionReq extends PwJSONRequest {

    public GetServiceVersionReq() {
        super(UriConstants.GET_SERVICE_VERSION_REQ);
    }
}
