// Stand-in for the YY push SDK (com.yy.pushsvc.msg): an app registers with the push service (internal event 200).
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class InternalRegCaredAppKey extends Marshallable {
    public int mAppKey;
    public byte[] mTicket;

    public InternalRegCaredAppKey() {
        setType(EventType.INTERNAL_EVENT_APP_REGISTER);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppKey);
        pushBytes(mTicket);
        return super.marshall();
    }
}
