/*
 * Response for QUERY_WISHED_ORDER_STATUS_RESP. getData parses the payload into a status code and a
 * ts value.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryWishedOrderStatusResp extends PwJSONResponse<QueryWishedOrderStatusResp.QueryWishedOrderStatusRespData>
{
    public QueryWishedOrderStatusResp()
    {
        super(UriConstants.QUERY_WISHED_ORDER_STATUS_RESP);
    }

    @Override
    public QueryWishedOrderStatusRespData getData()
    {
        return JsonUtil.fromJson(data, QueryWishedOrderStatusRespData.class);
    }

    public static class QueryWishedOrderStatusRespData
    {
        /**
         * These fields are package-private, so code outside this package cannot read them
         * directly.
         */
        int status;
        long ts;
    }
}
