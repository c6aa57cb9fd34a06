// Stand-in for the YY push SDK (com.yy.pushsvc.msg): state of one message as the device saw it.
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushMsgStateInfo extends Marshallable {
    public short uChannel;
    public int uAppId;
    public long uMsgid;
    public long uPushid;
    public long uStat;
    public String strExt;

    @Override
    public byte[] marshall() {
        marshallInit();
        pushShort(uChannel);
        pushInt(uAppId);
        pushInt64(uMsgid);
        pushInt64(uPushid);
        pushInt64(uStat);
        pushString16(strExt);
        return super.marshall();
    }
}
