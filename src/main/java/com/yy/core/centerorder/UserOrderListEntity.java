/*
 * One page of a user's orders, each order kept as a string-to-string map, with hasMore held as an
 * int.
 */
package com.yy.core.centerorder;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;
import java.util.Map;

/**
 * 用户订单信息
 */
@DontProguardClass
public class UserOrderListEntity {
	public long uid;
	public List<Map<String, String>> orders;
	public int result;
	public int hasMore;
}
