/*
 * Maps the user-info reply onto an array of users. Each user has a uid, nickname, avatar,
 * last-consume date and two balances kept as strings, and getData parses the inherited JSON text
 * on each call.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/** 
 * 查询用户信息返回
 *
 */
public class QueryUserInfoResp extends PwJSONResponse<QueryUserInfoResp.QueryUserInfoRespData> {
	
	public QueryUserInfoResp() {
		super(UriConstants.QUERY_USER_INFO_RESP);
	}

	@Override
	public QueryUserInfoRespData getData() {
		return JsonUtil.parse(data, QueryUserInfoRespData.class);
	}
	
	public static class QueryUserInfoRespData {
		public QueryUserInfoRespDataItem[] users;
	}
	
	public static class QueryUserInfoRespDataItem {
		public long uid;
		public String nickname;
		public String avatar;	// 头像（空值使用默认头像）
		public String last_consume; 	// 上次充值日期
		public String official_balance; // 官方币（第三方账户余额）
		public String channel_balance;  // 渠道币
	}
	
}
