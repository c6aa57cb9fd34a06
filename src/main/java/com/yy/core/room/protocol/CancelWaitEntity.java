/*
 * Payload of PeiUserCancelWaitBroadcast: a flag, a uid and a list of room users.
 */
package com.yy.core.room.protocol;

import java.util.List;

public class CancelWaitEntity extends RoomBaseInfo {
    public int flag;
    public long uid;
    public List<RoomUserEntity> userList;
}
