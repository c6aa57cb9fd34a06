// Stand-in for the YY push SDK (com.yy.pushsvc.msg): unbind an account from push (event 21).
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class UnRegPushAppV2Req extends Marshallable {
    public byte[] mDeviceID;
    public int mAppID;
    public String mAccount;
    public byte[] mTicket;
    public boolean mMulti;
    public int mPushChannel;
    public byte[] mToken;

    public UnRegPushAppV2Req() {
        setType(EventType.EVENT_UNREG_PUSH_APP_V2);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushBytes(mDeviceID);
        pushInt(mAppID);
        pushString16(mAccount);
        pushBytes(mTicket);
        pushBool(mMulti);
        pushInt(mPushChannel);
        pushBytes(mToken);
        return super.marshall();
    }
}
