/*
 * Maps the clerk-seat reply onto two entries, one for the boss seat and one for the clerk seat.
 * Each entry holds a uid, a nickname and an avatar, and getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetClerkSeatsResp extends PwJSONResponse<GetClerkSeatsResp.GetClerkSeatRespData> {
	
	public GetClerkSeatsResp() {
		super(UriConstants.GET_CLERK_SEATS_RESP);
	}
	
	@Override
	public GetClerkSeatRespData getData() {
		return JsonUtil.parse(data, GetClerkSeatRespData.class);
	}

	public static class GetClerkSeatRespData {
		public GetClerkSeatRespItem boss;
		public GetClerkSeatRespItem clerk;
	}
	
	public static class GetClerkSeatRespItem {
		public long uid;
		public String nickname;
		public String avatar; // 头像的原始url地址，需要用户的token加密后参与组合
	}
}
