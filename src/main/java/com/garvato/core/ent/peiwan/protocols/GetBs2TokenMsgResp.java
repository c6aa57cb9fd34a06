/*
 * Decodes the token reply; getData parses the inherited data field into the token and file_name on
 * each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetBs2TokenMsgResp extends PwJSONResponse<GetBs2TokenMsgResp.GetBs2TokenMsgRespData> {
    public GetBs2TokenMsgResp() {
        super(UriConstants.GET_BS2_TOKENMSG_RESP);
    }

    public GetBs2TokenMsgResp.GetBs2TokenMsgRespData getData() {
        return JsonParser.parseJsonObject(data, GetBs2TokenMsgResp.GetBs2TokenMsgRespData.class);
    }

    public static class GetBs2TokenMsgRespData {
        public String bs2_token;
        /**
         * Same key as the request's file_name field.
         */
        public String file_name;
    }
}
