/*
 * Response for QUERY_WISHED_ORDER_STATUS_RESP; getData parses the inherited data into a timestamp
 * and a status code.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryWishedOrderStatusResp extends PwJSONResponse<QueryWishedOrderStatusResp.QueryWishedOrderStatusRespData> {

    public QueryWishedOrderStatusResp() {
        super(UriConstants.QUERY_WISHED_ORDER_STATUS_RESP);
    }

    @Override
    public QueryWishedOrderStatusRespData getData() {
        return JsonParser.parseJsonObject(data, QueryWishedOrderStatusRespData.class);
    }

    public static class QueryWishedOrderStatusRespData {

        /**
         * Both fields are package-private, so code outside this package cannot read them directly.
         */
        long ts;
        int status;
    }
}
