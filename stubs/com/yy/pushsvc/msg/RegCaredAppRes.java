// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_REG_CARED_APP_RES from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class RegCaredAppRes extends PushRawMsg {

    public RegCaredAppRes() {
        super(EventType.EVENT_REG_CARED_APP_RES);
    }
}
