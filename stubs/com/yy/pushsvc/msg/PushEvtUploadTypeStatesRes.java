// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_UPLOAD_PUSH_STATE_RES from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushEvtUploadTypeStatesRes extends PushRawMsg {

    public PushEvtUploadTypeStatesRes() {
        super(EventType.EVENT_UPLOAD_PUSH_STATE_RES);
    }
}
