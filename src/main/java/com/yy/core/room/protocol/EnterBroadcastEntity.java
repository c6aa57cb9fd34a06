/*
 * Pairs a uid with a channel id on top of the shared room base fields.
 */
package com.yy.core.room.protocol;

public class EnterBroadcastEntity extends RoomBaseInfo{
    public long uid;
    public long channelId;
}
