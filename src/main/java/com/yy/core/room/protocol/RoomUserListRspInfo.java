/*
 * Room user-list reply payload: the channel id and its users as RoomUserEntity items.
 */
package com.yy.core.room.protocol;

import java.util.List;

public class RoomUserListRspInfo extends RoomBaseInfo {
    public long channelId;
    public List<RoomUserEntity> userList;
}
