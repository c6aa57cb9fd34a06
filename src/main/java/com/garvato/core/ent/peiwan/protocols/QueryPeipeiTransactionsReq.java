/*
 * Request for the QUERY_PEIPEI_TRANSACTIONS_REQ URI; its nested payload class carries just an
 * offset and a count for paging through transactions.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryPeipeiTransactionsReq extends PwJSONRequest {

    public QueryPeipeiTransactionsReq() {
        super(UriConstants.QUERY_PEIPEI_TRANSACTIONS_REQ);
    }

    public static class QueryPeipeiTransactionsReqData {

        public int offset;
        public int count;
    }
}
