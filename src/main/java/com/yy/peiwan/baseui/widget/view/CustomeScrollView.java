/*
 * Lets a ScrollView leave horizontal drags to its children. Once a move has travelled further
 * sideways than vertically from the down point, interception is refused for that event.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截触摸事件，交给子View处理
 */
public class CustomeScrollView extends ScrollView{

    float downX;
    float downY;

    public CustomeScrollView(Context context) {
        super(context);
    }

    public CustomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();


        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // Distances are measured from the down point, not the last move. For example, dx
                // 30 and dy 10 returns false, while dx 10 and dy 10 falls through to ScrollView's
                // normal check.
                if (Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
