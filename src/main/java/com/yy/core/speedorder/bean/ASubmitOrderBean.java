package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The answer to placing a quick order: result 0 for success, the message otherwise, and the order placed.
 */
@DontProguardClass
public class ASubmitOrderBean {
    public int result;
    public String msg;
    public long orderId;
}
