/*
 * ScrollView that does not take horizontal drags from its children, so a nested horizontally
 * scrolling view keeps working inside it. It records the down point and, on each move, compares
 * the horizontal and vertical distance from it.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomeScrollView extends ScrollView {

    float downX, downY;

    public CustomeScrollView(Context context) {
        super(context);
    }

    public CustomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float cuX = ev.getX();
        float cuY = ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = cuX;
                downY = cuY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move 30 px sideways and 10 px down returns false and stays with the child; a
                // mostly vertical move goes to ScrollView's own intercept logic.
                if (Math.abs(cuX - downX) > Math.abs(cuY - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
