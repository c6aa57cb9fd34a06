// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_DEL_TAG_RES from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtDelTagRes extends PushRawMsg {

    public PushEvtDelTagRes() {
        super(EventType.EVENT_DEL_TAG_RES);
    }
}
