/*
 * Maps the reply for audition-seat occupants onto an array of entries with uid, nickname, count
 * and avatar. The item has the same four fields as the entry in the audition-seat broadcast, but
 * it is a separate class.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 拉取试马甲上麦信息回包
 *
 */
public class GetAuditionSeatsResp extends PwJSONResponse<GetAuditionSeatsResp.GetAuditionSeatsRespData>{
	
	public GetAuditionSeatsResp() {
		super(UriConstants.GET_AUDITION_SEATS_RESP);
	}

	@Override
	public GetAuditionSeatsRespData getData() {
		return JsonUtil.parse(data, GetAuditionSeatsRespData.class);
	}
	
	/**
	 * 响应主题
	 *
	 */
	public static class GetAuditionSeatsRespData {
		public GetAuditionSeatsRespItem[] peipeis;
	}
	
	/**
	 * CEO上麦马甲信息
	 *
	 */
	public static class GetAuditionSeatsRespItem {
		public long uid;
		public String nickname;
		public int count;
		public String avatar;
	}
}
