package com.yy.peiwan.order.speedorder.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrderStatusListenerTest {

    @Test
    public void statusChangeReachesTheNameAScreenImplements() {
        final boolean[] seen = new boolean[1];
        OrderStatusListener listener = new OrderStatusListener() {
            @Override
            public void onEnableChanged(boolean isEnable) {
                seen[0] = isEnable;
            }
        };
        listener.onStatusChanged(true);
        assertEquals(true, seen[0]);
    }
}
