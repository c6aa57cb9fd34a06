// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message EVENT_CHANNEL_STATE from the push service (kept undecoded).
package com.yy.pushsvc.msg;

public class PushChannelState extends PushRawMsg {

    public PushChannelState() {
        super(EventType.EVENT_CHANNEL_STATE);
    }
}
