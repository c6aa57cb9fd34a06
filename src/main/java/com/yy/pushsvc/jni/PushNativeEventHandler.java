/*
 * Converts events from native code into message objects: EventType.newMessage picks the class for
 * the type code, the object decodes the raw bytes, and the result is passed to the PushService for
 * delivery on its main thread.
 */
package com.yy.pushsvc.jni;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.util.PushLog;

public class PushNativeEventHandler implements INativeEventHandler {
    public PushService mContext;

    public PushNativeEventHandler(PushService context) {
        mContext = context;
    }
    @Override
    public void onEvent(int msgType, byte[] data) {
        Marshallable msg = EventType.newMessage(msgType);
        // newMessage returns null for codes it has no case for; those events are only logged and
        // then dropped.
        if (msg != null) {
            msg.unmarshall(data);
            mContext.sendEventToServiceOnMainThread(msgType, msg);
        }
        else {
            PushLog.inst().log("PushNativeEventHandler.onEvent error invalid msg type="
                + msgType);
        }
    }
}
