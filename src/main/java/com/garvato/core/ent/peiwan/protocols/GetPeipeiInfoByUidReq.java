/*
 * Peipei-info request bound to its URI constant; the superclass is raw, and
 * GetPeipeiInfoByUidReqData holds only a uid.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetPeipeiInfoByUidReq extends PwJSONRequest {

    public GetPeipeiInfoByUidReq() {
        super(UriConstants.GET_PEIPEI_INFO_BY_UID_REQ);
    }

    public static class GetPeipeiInfoByUidReqData {
        public long uid;
    }
}
