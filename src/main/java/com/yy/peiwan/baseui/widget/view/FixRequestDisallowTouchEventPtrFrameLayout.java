/*
 * Pull-to-refresh layout that stops handling a gesture itself once a child has asked its parents
 * not to intercept. The rest of that gesture is dispatched through dispatchTouchEventSupper
 * instead of the refresh logic.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 子View请求不拦截时，直接分发事件，跳过下拉刷新的处理
 */
public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {

    private boolean disallowIntercept = false;

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing to super so that dispatchTouchEvent can read it. It is cleared
        // on each new ACTION_DOWN, like the framework's own flag.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Resetting here ends bypass mode at the start of every gesture. Without it, one child
        // request would keep the layout from ever handling a pull again.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        if (disallowIntercept) {
            return dispatchTouchEventSupper(event);
        }

        return super.dispatchTouchEvent(event);
    }
}
