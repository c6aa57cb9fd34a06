// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_PING from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class APPing extends PushRawMsg {

    public APPing() {
        super(EventType.EVENT_PING);
    }
}
