// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_REG_PUSH_APP_RES_V2 from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtRegPushAppResV2 extends PushRawMsg {

    public PushEvtRegPushAppResV2() {
        super(EventType.EVENT_REG_PUSH_APP_RES_V2);
    }
}
