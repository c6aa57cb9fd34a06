/*
 * Request for the QUERY_PEIPEI_BY_KEYWORD_REQ URI; its payload carries a search keyword and a page
 * window.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryPeipeiByKeywordReq extends PwJSONRequest<QueryPeipeiByKeywordReq.QueryPeipeiByKeywordReqData> {

    public QueryPeipeiByKeywordReq() {
        super(UriConstants.QUERY_PEIPEI_BY_KEYWORD_REQ);
    }

    public static class QueryPeipeiByKeywordReqData {

        public String keyword;
        /**
         * Offset and count page through the matches.
         */
        public int offset;
        public int count;

    }
}
