/*
 * Payload of BossCallServerRsp, adding a single count to the shared room fields.
 */
package com.yy.core.room.protocol;

public class BossCallServerInfo extends RoomBaseInfo {
    public int count;
}
