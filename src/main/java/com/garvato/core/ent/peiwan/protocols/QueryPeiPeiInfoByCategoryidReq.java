/*
 * Request for the QUERY_PEIPEI_INFO_BY_CATEGORYID_REQ URI, whose payload names one category plus a
 * page window.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryPeiPeiInfoByCategoryidReq extends PwJSONRequest<QueryPeiPeiInfoByCategoryidReq.QueryPeiPeiInfoByCategoryidReqData> {


    public QueryPeiPeiInfoByCategoryidReq() {
        super(UriConstants.QUERY_PEIPEI_INFO_BY_CATEGORYID_REQ);
    }

    public static class QueryPeiPeiInfoByCategoryidReqData {

        public long category_id;
        /**
         * Start of the page; count sets how many entries to ask for.
         */
        public int offset;
        public int count;
    }
}
