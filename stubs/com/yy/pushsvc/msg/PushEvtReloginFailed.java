// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_RELOGIN_FAILED from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtReloginFailed extends PushRawMsg {

    public PushEvtReloginFailed() {
        super(EventType.EVENT_RELOGIN_FAILED);
    }
}
