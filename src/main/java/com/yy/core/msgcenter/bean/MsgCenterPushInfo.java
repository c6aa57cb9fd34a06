package com.yy.core.msgcenter.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A message the server pushed: its module (-1 for an order to grab), push id, the texts and link
 * to show and its data as JSON (as a message of the list), and the order it is about (order id,
 * the boss's uid, the round).
 */
@DontProguardClass
public class MsgCenterPushInfo extends MsgCenterInfo {

    public long orderId;
    public long uid;
    public int round;
}
