// Stand-in for the zalsaza player SDK (com.zalsaza.playersdk.event): receiver of PlayerEvents.
package com.zalsaza.playersdk.event;

public interface PlayerEventListener {
    void onPlayerEvent(PlayerEvent event);
}
