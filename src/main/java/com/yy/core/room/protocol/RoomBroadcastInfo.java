/*
 * Payload of RoomMsgBroadcastRsp, holding colorMsg, a type and a uid.
 */
package com.yy.core.room.protocol;

public class RoomBroadcastInfo extends RoomBaseInfo {
    public String colorMsg;
    public int type;
    public long uid;

    /**
     * Leaves out the inherited result and msg.
     */
    @Override
    public String toString() {
        return "RoomBroadcastInfo{" +
                "colorMsg='" + colorMsg + '\'' +
                ", type=" + type +
                ", uid=" + uid +
                '}';
    }

}
