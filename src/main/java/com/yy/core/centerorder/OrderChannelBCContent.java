/*
 * Data holder for one order in a channel broadcast: the order id, a numeric status and
 * uid/nickname pairs for three participants.
 */
package com.yy.core.centerorder;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class OrderChannelBCContent {
    public long orderId;
    public long clerkUid;
    public String clerkNick;
    public long bossUid;
    public String bossNick;
    public long ppUid;
    public String ppNick;
    public int status;
}
