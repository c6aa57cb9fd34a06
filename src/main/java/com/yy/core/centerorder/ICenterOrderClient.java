/*
 * Callback contract for order events (placing, paying, listing a user's orders, channel
 * broadcasts, confirming and finishing service), delivered as a NotifyListener; the error variants
 * carry no data.
 */
package com.yy.core.centerorder;

import com.yy.common.notification.NotifyListener;

public interface ICenterOrderClient extends NotifyListener {
	/**
	 * 下单回调
	 */
	void onPlaceOrderResult(PlaceOrderEntity placeOrderEntity);

	/**
	 * 下单回调(异常)
	 */
	void onPlaceOrderResultError();

	/**
	 * 支付订单回调
	 */
	void payOrderResult(PayOrderEntity payOrderEntity);

	/**
	 * 支付订单回调(异常)
	 */
	void payOrderResultError();

	/**
	 * 用户订单列表回调
	 */
	void userOrderList(UserOrderListEntity userOrderListEntity);

	/**
	 * 订单频道广播
	 */
	void onOrderChannelBC(OrderChannelBCEntity entity);

	/**
	 * 确认订单回调
	 */
	void onConfirmOrder(int result, String oid, String url);

    /**
     * 服务完成状态回调
     */
    void onFinishServiceOrder(int result,String oid,String flag);

    void onReqPeiRecordFormError();
}
