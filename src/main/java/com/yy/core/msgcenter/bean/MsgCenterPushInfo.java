package com.yy.core.msgcenter.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A message the server pushed: its module (-1 for an order to grab), push id, the texts and link
 * to show, the order it is about (order id, the boss's uid, the round) and its data as JSON.
 */
@DontProguardClass
public class MsgCenterPushInfo {

    public int module;
    public long pushId;
    public String title;
    public String desc;
    public String link;
    public long orderId;
    public long uid;
    public int round;
    /** JSON of MsgCenterInfo.Data. */
    public String data;
}
