/*
 * Seat record taken by IRoomV2Client's getPeiUpDownInfo and onDownSeatByJiedai, with two user ids,
 * a channel, and type and area codes.
 */
package com.yy.core.room.protocol;

public class PeiUpdownInfo extends RoomBaseInfo {
    public long receiveUid;
    public long userUid;
    public long channelId;
    public int userType;
    public int opeType;
    public int areaType;
    /**
     * Includes the inherited result but not msg.
     */
    @Override
    public String toString() {
        return "PeiUpdownInfo{" +
                "result=" + result +
                ", receiveUid=\'" + receiveUid + '\'' +
                ", userUid=" + userUid +
                ", channelId=" + channelId +
                ", userType=" + userType +
                ", opeType=" + opeType +
                ", areaType=" + areaType +
                '}';
    }
}
