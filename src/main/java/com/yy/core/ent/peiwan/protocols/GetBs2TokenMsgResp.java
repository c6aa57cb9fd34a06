/*
 * Maps the plain bs2 token reply onto a token string and a file name. The constructor binds the
 * URI constant, and getData parses the inherited JSON text on each call.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetBs2TokenMsgResp extends PwJSONResponse<GetBs2TokenMsgResp.GetBs2TokenMsgRespData> {

	public GetBs2TokenMsgResp() {
		super(UriConstants.GET_BS2_TOKENMSG_RESP);
	}

	@Override
	public GetBs2TokenMsgRespData getData() {
		return JsonUtil.parse(data, GetBs2TokenMsgRespData.class);
	}
	
	public static class GetBs2TokenMsgRespData {
		public String bs2_token;
		public String file_name;
	}
	
}
