// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_REG_CARED_APP from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class RegCaredApp extends PushRawMsg {

    public RegCaredApp() {
        super(EventType.EVENT_REG_CARED_APP);
    }
}
