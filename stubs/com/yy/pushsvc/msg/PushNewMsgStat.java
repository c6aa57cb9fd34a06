// Stand-in for the YY push SDK (com.yy.pushsvc.msg): message states reported to the push server (event 17).
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.Vector;

public class PushNewMsgStat extends Marshallable {
    public String token;
    public Vector<PushMsgStateInfo> mVecMsgStat = new Vector<>();

    public PushNewMsgStat() {
        setType(EventType.EVENT_PUSH_MSG_STAT);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushString16(token);
        pushCollection(mVecMsgStat, PushMsgStateInfo.class);
        return super.marshall();
    }
}
