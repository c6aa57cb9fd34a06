/*
 * Channel query request; the superclass is raw, and QueryChannelReqData carries a single condition
 * string.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryChannelReq extends PwJSONRequest {

    public QueryChannelReq() {
        super(UriConstants.QUERY_CHANNEL_REQ);
    }

    public static class QueryChannelReqData {
        public String condition;
    }
}
