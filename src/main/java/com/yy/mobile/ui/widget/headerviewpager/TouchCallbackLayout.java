/*
 * Lets another object decide both whether this frame takes touches away from its children and how
 * it handles them, by passing both calls to one listener; with no listener set it behaves as a
 * plain FrameLayout.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that hands its touch interception and handling to a listener.
 */
public class TouchCallbackLayout extends FrameLayout {
    /**
     * Null until setTouchEventListener is called; setting it back to null restores the default
     * FrameLayout handling.
     */
    private TouchEventListener touchEventListener;

    public interface TouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent ev);

        boolean onTouchEvent(MotionEvent ev);
    }

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener's answer replaces the frame's own, so returning true here takes the rest of
        // the gesture away from the children.
        if (touchEventListener != null) {
            return touchEventListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEventListener != null) {
            return touchEventListener.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
