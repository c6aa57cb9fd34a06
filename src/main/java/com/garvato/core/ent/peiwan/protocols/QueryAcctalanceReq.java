/*
 * Account-balance request; the superclass is raw, and QueryAcctalanceReqData holds only a uid.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryAcctalanceReq extends PwJSONRequest {

    public QueryAcctalanceReq() {
        super(UriConstants.QUERY_ACCT_BALANCE_REQ);
    }

    public static class QueryAcctalanceReqData {
        public long uid;
    }
}
