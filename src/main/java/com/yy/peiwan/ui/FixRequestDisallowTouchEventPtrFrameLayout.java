/*
 * Pull-to-refresh layout that stops its refresh handling for the rest of a gesture once a child
 * calls requestDisallowInterceptTouchEvent(true), for example a horizontally scrolling child.
 * While that flag is set, events go through dispatchTouchEventSupper, the plain ViewGroup dispatch
 * inherited from the library, instead of the pull-to-refresh path.
 */
package com.yy.peiwan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 子View请求不拦截触摸事件时，事件直接按普通ViewGroup分发，跳过下拉刷新的处理。
 */
public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean disallowTouch = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // Remembered until the next call or the next ACTION_DOWN. While true, touches skip
        // pull-to-refresh handling.
        disallowTouch = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The reset comes before the check, so the down event itself always goes through the
        // pull-to-refresh path, and a child must ask again during each gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowTouch = false;
        }
        if (disallowTouch) {
            return dispatchTouchEventSupper(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
