/*
 * Request for the QUERY_PEIPEI_CATEGORY_BY_UID_REQ URI; its payload class holds an array of uids,
 * so several users go in one call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryPeipeiCategoryByUidReq extends PwJSONRequest {

    public QueryPeipeiCategoryByUidReq() {
        super(UriConstants.QUERY_PEIPEI_CATEGORY_BY_UID_REQ);
    }

    public static class QueryPeipeiCategoryByUidReqData {
        public long[] uids;
    }
}
