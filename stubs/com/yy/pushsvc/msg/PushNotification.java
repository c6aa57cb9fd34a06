// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_PUSH_NOTIFICATION from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushNotification extends PushRawMsg {

    public PushNotification() {
        super(EventType.EVENT_PUSH_NOTIFICATION);
    }
}
