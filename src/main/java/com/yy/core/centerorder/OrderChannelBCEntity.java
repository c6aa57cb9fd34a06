/*
 * Channel order broadcast: a result code plus the list of order entries it carries.
 */
package com.yy.core.centerorder;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class OrderChannelBCEntity {
	public int result;
	public List<OrderChannelBCContent> content;
}
