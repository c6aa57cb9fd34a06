/*
 * Request for the QUERY_USER_INFO_REQ URI; its payload class lists the uids to look up in one
 * batch.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class QueryUserInfoReq extends PwJSONRequest {

    public QueryUserInfoReq() {
        super(UriConstants.QUERY_USER_INFO_REQ);
    }

    public static class QueryUserInfoReqData {

        public long[] uids;
    }
}
