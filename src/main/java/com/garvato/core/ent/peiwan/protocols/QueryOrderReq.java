/*
 * Order query request typed to QueryOrderReqData and bound to its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryOrderReq extends PwJSONRequest<QueryOrderReq.QueryOrderReqData> {

    public QueryOrderReq() {
        super(UriConstants.QUERY_ORDER_REQ);
    }

    public static class QueryOrderReqData {
        public long uid;
        public int status;
        /**
         * offset and count are sent as given; this class checks neither range.
         */
        public int offset;
        public int count;
        public String order_id;
        public long sid;
    }
}
