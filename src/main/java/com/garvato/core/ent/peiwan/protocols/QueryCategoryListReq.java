/*
 * Category-list request with no payload type; only its URI constant is bound here.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryCategoryListReq extends PwJSONRequest {
    public QueryCategoryListReq() {
        super(UriConstants.QUERY_CATEGORY_LIST_REQ);
    }

}
