/*
 * Decodes directly pushed messages: the same counted record layout as a fetch reply, followed only
 * by a maximum broadcast ID.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;

public class PushMsgDirect extends Marshallable {
    public List<PushMessage> msgList = new LinkedList<PushMessage>();
    public long maxBroadId;

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] buffer) {
        super.unmarshall(buffer);
        // The list is public and is cleared on each decode, so it holds only the latest batch.
        msgList.clear();
        int count = popInt();
        while(count-- > 0) {
            PushMessage msg = new PushMessage();
            msg.appKey = popInt();
            msg.uid = popInt64();
            msg.msgID = popInt64();
            msg.msgType = popInt();
            msg.msgBody = popBytes();
            msgList.add(msg);
        }

        // Unlike a fetch reply, no remaining flag or group ID follows.
        maxBroadId = popInt64();
    }
}
