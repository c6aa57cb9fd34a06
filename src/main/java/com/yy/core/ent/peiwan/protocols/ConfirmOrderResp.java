/*
 * Maps the order-confirmation reply onto the order id and two balances. The constructor binds the
 * URI constant, and getData parses the inherited JSON text each time it is called.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 *
 * 下单确认回包
 *
 */
public class ConfirmOrderResp extends PwJSONResponse<ConfirmOrderResp.ConfirmOrderRespData> {

	public ConfirmOrderResp() {
		super(UriConstants.CONFIRM_ORDER_RESP);
	}

	@Override
	public ConfirmOrderRespData getData() {
		return JsonUtil.parse(data, ConfirmOrderRespData.class);
	}
	
	public static class ConfirmOrderRespData {
		public String order_id;
		/**
		 * The balances are strings, so any arithmetic on them needs an explicit parse first.
		 */
		public String tpl_balance;	// 渠道余额
		public String vip_balance;	// VIP余额
	}
}
