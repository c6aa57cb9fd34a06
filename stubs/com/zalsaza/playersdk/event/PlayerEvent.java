// Stand-in for the zalsaza player SDK (com.zalsaza.playersdk.event): a player event with the
// same codes as PlayerEvents (type, param1, param2).
package com.zalsaza.playersdk.event;

public class PlayerEvent {
    public int type;
    public long param1;
    public long param2;

    public PlayerEvent(int type, long param1, long param2) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
    }
}
