package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The answer to a companion taking orders: result (0 for success), code (his state, 1501 while orders are
 * dispatched to him), the order, its type and the orders now waiting.
 */
@DontProguardClass
public class BSubmitOrderBean {
    public int result;
    public int code;
    public long orderId;
    public int type;
    public List<OrderContent> content;
}
