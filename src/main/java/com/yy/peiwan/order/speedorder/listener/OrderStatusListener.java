package com.yy.peiwan.order.speedorder.listener;

/**
 * Told whether the speed order can be submitted now. Screens implement one of the three names;
 * each passes on to the next, so a call of any reaches the one implemented.
 */
public interface OrderStatusListener {
    default void onStatusChanged(boolean enabled) {
        onEnabledChanged(enabled);
    }

    default void onEnabledChanged(boolean enabled) {
        onEnableChanged(enabled);
    }

    default void onEnableChanged(boolean isEnable) {
    }
}
