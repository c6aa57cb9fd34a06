/*
 * Result of confirming an order: a status code, a message and the order id.
 */
package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * 确认后订单
 */
@DontProguardClass
public class ASureServiceBean {
	
	public int result; //0正常,非0为异常
	public String msg; //成功时为空
	public long order_id;
}
