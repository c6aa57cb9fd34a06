package com.yy.peiwan.order.speedorder;

import android.support.v4.app.FragmentActivity;

/**
 * The processor of the boss's speed-order screen.
 */
public class SpeedFragmentSwitcher extends SpeedOrderProcessor {

    public SpeedFragmentSwitcher(FragmentActivity activity, int containerId, int side) {
        super(activity, containerId, side);
    }
}
