// Stand-in for the YY push SDK (com.yy.pushsvc.msg): base of the messages from the push server whose
// layout this build does not have; the message keeps its bytes undecoded.
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushRawMsg extends Marshallable {
    public byte[] mData = new byte[0];

    PushRawMsg(int type) {
        setType(type);
    }

    @Override
    public byte[] marshall() {
        return mData;
    }

    @Override
    public void unmarshall(byte[] data) {
        mData = data == null ? new byte[0] : data;
    }
}
