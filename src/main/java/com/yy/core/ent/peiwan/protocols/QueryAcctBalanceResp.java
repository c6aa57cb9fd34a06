/*
 * Maps the account-balance reply onto a uid and an array of per-channel balances. Each balance is
 * tied to a channel id and a sub id, along with that channel's logo and name, and the amounts
 * arrive as strings, not numbers.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryAcctBalanceResp extends PwJSONResponse<QueryAcctBalanceResp.QueryAcctBalanceRespData> {
	
	public QueryAcctBalanceResp() {
		super(UriConstants.QUERY_ACCT_BALANCE_RESP);
	}

	@Override
	public QueryAcctBalanceRespData getData() {
		return JsonUtil.parse(data, QueryAcctBalanceRespData.class);
	}

	public static class QueryAcctBalanceRespData {
		public long uid;
		public QueryAcctalanceRespItem[] balances;
	}
	
	public static class QueryAcctalanceRespItem {
		public long sid;
		public long asid;
		public String balance;
		public String channel_logo;
		public String channel_name;
	}
}
