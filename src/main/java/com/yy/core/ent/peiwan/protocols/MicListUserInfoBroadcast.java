/*
 * Decodes the mic-list broadcast. It has the same total-and-users shape as the mic-list query
 * reply and uses that reply's User type, so one user model serves both messages.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class MicListUserInfoBroadcast extends PwJSONResponse<MicListUserInfoBroadcast.MicListUserInfoBroadcastResp> {
	
	public MicListUserInfoBroadcast() {
		super(UriConstants.MIC_LIST_USER_INFO_BROADCAST);
	}
	
	@Override
	public MicListUserInfoBroadcastResp getData() {
		return JsonUtil.parse(data, MicListUserInfoBroadcastResp.class);
	}
	
	public static class MicListUserInfoBroadcastResp {
		public int total;
		public GetMicListUserInfoResp.User[] users;
	}
}
