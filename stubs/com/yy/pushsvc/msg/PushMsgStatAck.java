// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_PUSH_MSG_STAT_ACK from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushMsgStatAck extends PushRawMsg {

    public PushMsgStatAck() {
        super(EventType.EVENT_PUSH_MSG_STAT_ACK);
    }
}
