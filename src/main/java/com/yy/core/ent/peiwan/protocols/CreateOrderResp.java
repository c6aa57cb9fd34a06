/*
 * Maps the create-order reply onto the single order id it carries. The constructor binds the URI
 * constant, and getData parses the inherited JSON text.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

/**
 * 
 * 创建订单回包
 *
 */
public class CreateOrderResp extends PwJSONResponse<CreateOrderResp.CreateOrderRespData> {

	public CreateOrderResp() {
		super(UriConstants.CREATE_ORDER_RESP);
	}

	@Override
	public CreateOrderRespData getData() {
		return JsonUtil.parse(data, CreateOrderRespData.class);
	}
	
	public static class CreateOrderRespData {
		public String order_id;
	}
	
}
