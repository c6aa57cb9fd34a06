// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_FETCH_PUSH_MSG from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class FetchPushMsg extends PushRawMsg {

    public FetchPushMsg() {
        super(EventType.EVENT_FETCH_PUSH_MSG);
    }
}
