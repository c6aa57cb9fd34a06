/*
 * Payload pairing a channel id with a uid, on top of RoomBaseInfo's fields.
 */
package com.yy.core.room.protocol;

public class UpdateChannelEntity extends RoomBaseInfo{
    public long channelId;
    public long uid;//老板uid
}
