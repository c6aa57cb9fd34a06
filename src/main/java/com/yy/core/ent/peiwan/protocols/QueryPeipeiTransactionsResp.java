/*
 * Maps the transaction-history reply onto paging fields, the uid and an array of past orders.
 * getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryPeipeiTransactionsResp extends PwJSONResponse<QueryPeipeiTransactionsResp.QueryPeipeiTransactionsRespData> {
	
	public QueryPeipeiTransactionsResp() {
		super(UriConstants.QUERY_PEIPEI_TRANSACTIONS_RESP);
	}
	
	@Override
	public QueryPeipeiTransactionsRespData getData() {
		return JsonUtil.parse(data, QueryPeipeiTransactionsRespData.class);
	}
	
	public static class QueryPeipeiTransactionsRespData {	
		public int more;
		public int count;
		public int offset;
		public long uid;
		public TransactionItem[] orders;
	}
	
	/***
	 * 历史交易记录的信息条目
	 *
	 */
	public static class TransactionItem {
		public long id;
		/**
		 * Unlike the other order replies, order_id and servicerUid are longs here, and money,
		 * price and amount are ints rather than strings.
		 */
		public long order_id;
		public long servicerUid;
		public long sid;
		public long asid;
		public int status;	// 状态 1.燃烧中（待服务者确认开始） 2. 倒计时（已燃烧完毕，需服务者手动点击结束） 3已结束（待用户确认） 4已完结（已结算）可评价5已完结（已完结已评价用户） 6已完结（已完结，系统自动八个小时或被投诉）
		public int money;	// 接单的金额
		public int price;	// 单位秒得收入
		public int amount;
		public String date;
		public String category_name;
		public String channel_logo;
		public String channel_name;
		public String nickname;
		public String logo;
	}
}
