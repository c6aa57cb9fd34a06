// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_UNREG_PUSH_APP_RES_V2 from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtUnRegPushAppResV2 extends PushRawMsg {

    public PushEvtUnRegPushAppResV2() {
        super(EventType.EVENT_UNREG_PUSH_APP_RES_V2);
    }
}
