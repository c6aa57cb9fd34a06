package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The end of a service: result 0 for success, the message otherwise, the order and its channel.
 */
@DontProguardClass
public class BEndServiceBean {
    public int result;
    public String msg;
    public long orderId;
    public long order_id;
    public long roomId;
}
