/*
 * Payload of LetUpDownRsp, holding the same operation, beOperated, channel and area fields as
 * LetUpDownReq, without pf or version.
 */
package com.yy.core.room.protocol;

public class LetUpDownInfo extends RoomBaseInfo {
    public long operationUid;
    public int operationType;
    public long channelId;
    public long beOperatedUid;
    public long beOperatedType;
    public int opeType;
    public int areaType;

    /**
     * Prints the inherited result and msg first, with msg in single quotes, then every field of
     * this class.
     */
    @Override
    public String toString() {
        return "{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", operationUid=" + operationUid +
                ", operationType=" + operationType +
                ", channelId=" + channelId +
                ", beOperatedUid=" + beOperatedUid +
                ", beOperatedType=" + beOperatedType +
                ", opeType=" + opeType +
                ", areaType=" + areaType +
                '}';
    }
}
