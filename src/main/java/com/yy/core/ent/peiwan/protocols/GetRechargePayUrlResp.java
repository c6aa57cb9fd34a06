/*
 * Maps the recharge reply onto a payment URL, a hint, an order id and a result code. getData
 * parses the inherited JSON text each time it is called.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetRechargePayUrlResp extends PwJSONResponse<GetRechargePayUrlResp.GetRechargePayUrlRespData> {
	
	public GetRechargePayUrlResp() {
		super(UriConstants.GET_RECHARGE_PAY_URL_RESP);
	}

	@Override
	public GetRechargePayUrlRespData getData() {
		return JsonUtil.parse(data, GetRechargePayUrlRespData.class);
	}
	
	public static class GetRechargePayUrlRespData {
		public String url;
		public String hint;
		public String order_id;
		public int rtype;	// H5充值链接是否成功，0-成功，否则失败
	}
}
