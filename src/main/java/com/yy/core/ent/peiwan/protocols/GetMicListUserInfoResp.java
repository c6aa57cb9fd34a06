/*
 * Maps the mic-list user reply onto a total and an array of users. The User type declared here is
 * also used by the mic-list broadcast, so changing it changes both messages.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetMicListUserInfoResp extends PwJSONResponse<GetMicListUserInfoResp.GetMicListUserInfoRespData> {
	
	public GetMicListUserInfoResp() {
		super(UriConstants.GET_MIC_LIST_USER_INFO_RESP);
	}
	
	@Override
	public GetMicListUserInfoRespData getData() {
		return JsonUtil.parse(data, GetMicListUserInfoRespData.class);
	}
	
	public static class GetMicListUserInfoRespData {
		public int total;
		public User[] users;
	}
	
	public static class User {
		public long uid;
		public String nickname;
		public String avatar;	// 直接可用的头像url地址
	}
}
