package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * A cancelled order: result 0 for success, the message otherwise, and the order's new status.
 */
@DontProguardClass
public class ACancelOrderBean {
    public int result;
    public String msg;
    public long order_id;
    public List<AOrderStatus> content;
}
