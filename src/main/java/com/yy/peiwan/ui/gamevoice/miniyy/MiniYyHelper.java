package com.yy.peiwan.ui.gamevoice.miniyy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The transition cover laid over a screen while a game starts with the voice ball.
 */
public class MiniYyHelper {
    /** tag of the cover view in the decor view */
    public static final String PRE_TRANSITION_TAG = "miniyy_pre_transition";

    public static void removePreTransitionView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View cover = decor.findViewWithTag(PRE_TRANSITION_TAG);
        if (cover != null && cover.getParent() instanceof ViewGroup) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }
}
