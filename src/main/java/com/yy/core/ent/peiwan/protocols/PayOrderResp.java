/*
 * Maps the payment-complete reply onto the order id and two balances, the same three fields as the
 * confirm-order reply. getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 付款完成回包
 *
 */
public class PayOrderResp extends PwJSONResponse<PayOrderResp.PayOrderRespData> {

	public PayOrderResp() {
		super(UriConstants.PAY_ORDER_RESP);
	}

	@Override
	public PayOrderRespData getData() {
		return JsonUtil.parse(data, PayOrderRespData.class);
	}
	
	public static class PayOrderRespData {
		public String order_id;
		public String tpl_balance;	// 渠道余额
		public String vip_balance;	// VIP余额
	}
}
