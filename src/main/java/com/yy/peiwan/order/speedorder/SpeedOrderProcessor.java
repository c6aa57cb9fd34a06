package com.yy.peiwan.order.speedorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yy.common.mLog.Logger;

/**
 * Shows the step of a speed order (pay, radar, accept, evaluate ...) in the screen's container:
 * the step's fragment takes the place of the previous one.
 */
public class SpeedOrderProcessor {
    private static final String TAG = "SpeedOrderProcessor";

    private final FragmentActivity activity;
    private final int containerId;
    /** 0 for the boss's side of the order, 1 for the companion's. */
    private final int side;

    public SpeedOrderProcessor(FragmentActivity activity, int containerId, int side) {
        this.activity = activity;
        this.containerId = containerId;
        this.side = side;
    }

    /**
     * A fragment already under the tag is shown again; otherwise a new one is made with the
     * arguments, or, given none, with the screen's side as its "type" (the radar reads it).
     * Nothing happens once the screen is finishing or has saved its state.
     */
    public void showFragment(Class<?> fragmentClass, String tag, Bundle args) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (activity.isFinishing() || fm.isStateSaved()) {
            Logger.warn(TAG, "showFragment skipped: " + tag);
            return;
        }
        Logger.info(TAG, "side " + side + " shows " + tag);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            if (args == null) {
                args = new Bundle();
                args.putInt("type", side);
            }
            fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
        }
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
