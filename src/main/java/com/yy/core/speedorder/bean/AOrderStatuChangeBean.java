/*
 * Holds a result code and a list of order status entries; toString prints both, labelling the list
 * as contents.
 */
package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class AOrderStatuChangeBean {
	
	public int result;
	public List<AOrderStatus> content;
	@Override
	public String toString() {
		return "AOrderStatuChangeBean{" +
				"result=" + result +
				", contents=" + content +
				'}';
	}
}
