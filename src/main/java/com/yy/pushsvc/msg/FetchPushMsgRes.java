/*
 * Decodes a fetch reply: a counted list of push messages followed by a more-remaining flag, a
 * maximum broadcast ID and a group ID.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.LinkedList;
import java.util.List;

public class FetchPushMsgRes extends Marshallable {
    private List<PushMessage> extInfo = new LinkedList<PushMessage>();
    public boolean mRemainer;
    public long maxBroadId;
    public int mGroupID;

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] buffer) {
        super.unmarshall(buffer);
        // Clearing first keeps messages from an earlier decode of the same object out of the list.
        extInfo.clear();
        // The count comes first; a count of 0 or less skips the loop, and each record reads
        // appKey, uid, msgID, msgType and body in that order.
        int count = popInt();
        while(count-- > 0) {
            PushMessage msg = new PushMessage();
            msg.appKey = popInt();
            msg.uid = popInt64();
            msg.msgID = popInt64();
            msg.msgType = popInt();
            msg.msgBody = popBytes();
            extInfo.add(msg);
        }

        // These three trailing fields are read only after the last record.
        mRemainer = popBool();
        maxBroadId = popInt64();
        mGroupID = popInt();
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this object.
     */
    public List<PushMessage> getMsgs() {
        return extInfo;
    }
}
