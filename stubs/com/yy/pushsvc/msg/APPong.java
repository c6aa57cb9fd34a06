// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_PONG from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class APPong extends PushRawMsg {

    public APPong() {
        super(EventType.EVENT_PONG);
    }
}
