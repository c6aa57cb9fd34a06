/*
 * Request for the QUERY_WISHED_ORDER_STATUS_REQ URI, typed to a payload holding one uid.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryWishedOrderStatusReq extends PwJSONRequest<QueryWishedOrderStatusReq.QueryWishedOrderStatusReqData> {

    public QueryWishedOrderStatusReq() {
        super(UriConstants.QUERY_WISHED_ORDER_STATUS_REQ);
    }

    public static class QueryWishedOrderStatusReqData {

        /**
         * Package-private, so only code in this package can set it.
         */
        long uid;
    }
}
