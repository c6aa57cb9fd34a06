/*
 * Serializable holder of a waiting-order response: result, type, effective time, operaTime and a
 * list of OrderContent entries.
 */
package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class AWaitOrderBean implements Serializable {
	
	public int result;
	public int type;
	public int effectiveTime; //订单有效时间
	public int operaTime;
	public List<OrderContent> content;

}
