package com.yy.core.ent.peiwan.protocols;

import com.yy.core.ent.peiwan.PwJSONRequest;

/**
 * Asks for an upload token for a big file. The tree gives no request code for it (only the
 * reply's), so its uri is UriConstants.UNKNOWN_REQ and the service answers nothing to it.
 */
public class GetBigBs2TokenMsgReq extends PwJSONRequest<GetBigBs2TokenMsgReq.GetBs2TokenMsgReqData> {

    public GetBigBs2TokenMsgReq() {
        super(UriConstants.UNKNOWN_REQ);
    }

    /**
     * file_name is the only field sent with this request.
     */
    public static class GetBs2TokenMsgReqData {
        public String file_name;
    }
}
