// Stand-in for the YY push SDK (com.yy.pushsvc.msg): set the app's push tags (event 27).
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.ArrayList;

public class PushSetTagReq extends Marshallable {
    public int mAppID;
    public ArrayList<String> mTags = new ArrayList<>();
    public boolean mAppend;
    public byte[] mTicket;
    public String mAppVer;

    public PushSetTagReq() {
        setType(EventType.EVENT_PUSH_SET_TAG);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppID);
        pushCollection(mTags, String.class);
        pushBool(mAppend);
        pushBytes(mTicket);
        pushString16(mAppVer);
        return super.marshall();
    }
}
