/*
 * Reply payload for going on or off mic: it echoes the request's fields and adds waitNum. toString
 * also prints the result and msg inherited from RoomBaseInfo.
 */
package com.yy.core.room.protocol;

public class UpDownInfo extends RoomBaseInfo {

    public long uid;
    public long channelId;
    public int userType;
    public int opeType;// 操作类型 1：上麦 2：下麦
    public int areaType;// 区域类型：0：热门区 1：等待区
    public int waitNum;

    @Override
    public String toString() {
        return "UpDownInfo{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", uid=" + uid +
                ", channelId=" + channelId +
                ", userType=" + userType +
                ", opeType=" + opeType +
                ", areaType=" + areaType +
                ", waitNum=" + waitNum +
                '}';
    }
}
