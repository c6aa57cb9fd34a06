// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_UNREG_PUSH_APP_RES from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class UnregPushAppRes extends PushRawMsg {

    public UnregPushAppRes() {
        super(EventType.EVENT_UNREG_PUSH_APP_RES);
    }
}
