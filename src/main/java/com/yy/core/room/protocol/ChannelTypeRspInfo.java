/*
 * Room base fields plus a flag and channel id; IRoomV2Client.onGetChannelType takes it.
 */
package com.yy.core.room.protocol;

public class ChannelTypeRspInfo extends RoomBaseInfo {
    public long flag;
    public long channelId;
}
