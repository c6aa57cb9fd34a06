// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_UNREG_PUSH_APP from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class UnregPushApp extends PushRawMsg {

    public UnregPushApp() {
        super(EventType.EVENT_UNREG_PUSH_APP);
    }
}
