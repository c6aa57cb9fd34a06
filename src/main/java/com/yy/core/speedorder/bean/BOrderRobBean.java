package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The answer to taking an order: result 0 for success, and the order.
 */
@DontProguardClass
public class BOrderRobBean {
    public int result;
    public long orderId;
}
