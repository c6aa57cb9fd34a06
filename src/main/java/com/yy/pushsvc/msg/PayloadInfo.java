/*
 * Decodes a message ID (int64) followed by payload bytes; before decoding, the ID is -1 and the
 * payload null.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PayloadInfo extends Marshallable {
    public long mMsgID = -1;
    public byte[] mPayload = null;

    public PayloadInfo() {

    }

    @Override
    public void unmarshall(byte[] buffer) {
        super.unmarshall(buffer);
        mMsgID = popInt64();
        mPayload = popBytes();
    }
}
