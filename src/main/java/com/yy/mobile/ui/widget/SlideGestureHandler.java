package com.yy.mobile.ui.widget;

import android.view.MotionEvent;

/**
 * Tells horizontal swipes from the touches it is fed: a mostly horizontal move of at least
 * MIN_DISTANCE px calls onSlideLeft or onSlideRight when the finger lifts.
 */
public class SlideGestureHandler {
    private static final float MIN_DISTANCE = 150f;

    private float downX;
    private float downY;

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) >= MIN_DISTANCE && Math.abs(dx) > 2 * Math.abs(dy)) {
                    return dx > 0 ? onSlideRight() : onSlideLeft();
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean onSlideLeft() {
        return false;
    }

    public boolean onSlideRight() {
        return false;
    }
}
