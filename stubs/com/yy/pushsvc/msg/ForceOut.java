// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_FORCE_OUT from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class ForceOut extends PushRawMsg {

    public ForceOut() {
        super(EventType.EVENT_FORCE_OUT);
    }
}
