// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_FETCH_PUSH_MSG_ACK from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class FetchPushMsgAck extends PushRawMsg {

    public FetchPushMsgAck() {
        super(EventType.EVENT_FETCH_PUSH_MSG_ACK);
    }
}
