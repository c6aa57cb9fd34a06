/*
 * Maps a reply that carries a bs2 token and a file name, bound to its own URI constant. Its nested
 * data type has the same two fields as the one in GetBs2TokenMsgResp, but it is a separate class.
 */
package com.yy.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgResp;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 拉取32位大端的bs2 token信息回包
 *
 */
public class GetBigBs2TokenMsgResp extends PwJSONResponse<GetBigBs2TokenMsgResp.GetBs2TokenMsgRespData> {

	public GetBigBs2TokenMsgResp() {
		super(UriConstants.GET_BIGBS2_TOKENMSG_RESP);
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
