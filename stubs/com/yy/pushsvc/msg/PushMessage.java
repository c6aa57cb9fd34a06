// Stand-in for the YY push SDK (com.yy.pushsvc.msg): one push message.
package com.yy.pushsvc.msg;

public class PushMessage {
    public int appKey;
    public long uid;
    public long msgID;
    public int msgType;
    public byte[] msgBody;
}
