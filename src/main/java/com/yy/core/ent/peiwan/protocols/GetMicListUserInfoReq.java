package com.yy.core.ent.peiwan.protocols;

import com.yy.core.ent.peiwan.PwJSONRequest;

/**
 * Asks for the user info of the mic list; with uids, of those users only.
 */
public class GetMicListUserInfoReq extends PwJSONRequest<GetMicListUserInfoReq.GetMicListUserInfoReqData> {

    public GetMicListUserInfoReq() {
        super(UriConstants.GET_MIC_LIST_USER_INFO_REQ);
    }

    public static class GetMicListUserInfoReqData {
        public long[] uids;
    }
}
