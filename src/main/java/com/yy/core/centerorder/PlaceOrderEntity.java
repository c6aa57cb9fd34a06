/*
 * Outcome of placing an order: result code, message and order id, with a toString that prints all
 * three.
 */
package com.yy.core.centerorder;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PlaceOrderEntity {
	public int result;
	public String msg;
	public String orderId;

    @Override
    public String toString() {
        return "PlaceOrderEntity{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
