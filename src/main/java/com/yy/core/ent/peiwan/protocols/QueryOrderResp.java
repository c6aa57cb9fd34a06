/*
 * Maps the order-list reply onto the user's profile, the user's balances and a page of orders
 * flagged by has_more. getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryOrderResp extends PwJSONResponse<QueryOrderResp.QueryOrderRespData> {
	
	public QueryOrderResp() {
		super(UriConstants.QUERY_ORDER_RESP);
	}

	@Override
	public QueryOrderRespData getData() {
		return JsonUtil.parse(data, QueryOrderRespData.class);
	}
	
	public static class QueryOrderRespData {
		public int has_more;
		public long uid;
		public String avatar;
		public String nickname;
		public String vip_balance;
		public String acct_balance;
		public long vip_sid;
		public QueryOrderItem[] orders;
	}
	
	/**
	 * 下单信息对象
	 *
	 */
	public static class QueryOrderItem {
		public String order_id;
		public long asid;
		public long sid;
		/**
		 * servicerUid is a String here but a long in the transactions reply, so values from the
		 * two replies cannot be compared directly.
		 */
		public String servicerUid;
		public String logo;
		public String channel_logo;
		public String channel_name;
		public String nickname;
		public String money;
		public int status;	// 订单状态  已评价  1-待确认 2-待完成 4-待服务者评价, 5-被投诉的订单
		public int evaluate; // 评价 0-客户未评价 1-客户已评价
		public int complaint; 	// 是否被投诉，0-未被投诉， 1-被投诉
		public String price;
		public String unit;
		public String date;
		public String category_name;
		public String amount;	// 数量
		public int type;		// 下单类型， 1-抽佣， 2-后台入职
		public String memo; 	// 备注
		public int categoryId;

		/**
		 * This is the only field with an initializer. It starts as an empty string rather than
		 * null, so it stays empty unless the parser assigns it.
		 */
		public String orderType = "";
	}
}
