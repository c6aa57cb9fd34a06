// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_SET_TAG_RES from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtSetTagRes extends PushRawMsg {

    public PushEvtSetTagRes() {
        super(EventType.EVENT_SET_TAG_RES);
    }
}
