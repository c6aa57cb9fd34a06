package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The answer to accepting an order: result and code (0 for success), the order, its type and the orders now waiting.
 */
@DontProguardClass
public class BSubmitOrderBean {
    public int result;
    public int code;
    public long orderId;
    public int type;
    public List<OrderContent> content;
}
