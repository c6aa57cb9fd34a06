/*
 * Mic-list user-info request with no payload type; only its URI constant is bound here.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetMicListUserInfoReq extends PwJSONRequest {
    public GetMicListUserInfoReq() {
        super(UriConstants.GET_MIC_LIST_USER_INFO_REQ);
    }
}
