// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_CONN_TO_AP from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtConnToAp extends PushRawMsg {

    public PushEvtConnToAp() {
        super(EventType.EVENT_CONN_TO_AP);
    }
}
