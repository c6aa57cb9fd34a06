/*
 * Main-page request with no payload type; it only binds its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryMainPageReq extends PwJSONRequest {
    public QueryMainPageReq() {
        super(UriConstants.QUERY_MAIN_PAGE_REQ);
    }
}
