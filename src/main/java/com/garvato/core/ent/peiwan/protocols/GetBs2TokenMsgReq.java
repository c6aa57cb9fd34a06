/*
 * Token request typed to GetBs2TokenMsgReqData, which carries just the file_name; the constructor
 * binds its URI constant.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class GetBs2TokenMsgReq extends PwJSONRequest<GetBs2TokenMsgReq.GetBs2TokenMsgReqData> {
    public GetBs2TokenMsgReq() {
        super(UriConstants.GET_BS2_TOKENMSG_REQ);
    }

    public static class GetBs2TokenMsgReqData {
        public String file_name;
    }
}
