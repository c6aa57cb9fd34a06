// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_PUSH_MSG_STAT from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushMsgStat extends PushRawMsg {

    public PushMsgStat() {
        super(EventType.EVENT_PUSH_MSG_STAT);
    }
}
