// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_NATIVE_LOG from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushLog extends PushRawMsg {

    public PushLog() {
        super(EventType.EVENT_NATIVE_LOG);
    }
}
