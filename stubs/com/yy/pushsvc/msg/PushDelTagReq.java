// Stand-in for the YY push SDK (com.yy.pushsvc.msg): delete push tags of the app (event 29).
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.ArrayList;

public class PushDelTagReq extends Marshallable {
    public int mAppID;
    public ArrayList<String> mTags = new ArrayList<>();
    public byte[] mTicket;

    public PushDelTagReq() {
        setType(EventType.EVENT_PUSH_DEL_TAG);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppID);
        pushCollection(mTags, String.class);
        pushBytes(mTicket);
        return super.marshall();
    }
}
