/*
 * Payload decoded for QueryMyBossRoomChannelIdRsp: a flag and two channel ids.
 */
package com.yy.core.room.protocol;

public class BossRoomDetail extends RoomBaseInfo{
    public int flag;
    public long channelId;
    public long shareChannelId;
}
