/*
 * Pull-to-refresh layout that installs a PtrBuddyHeader as its header at construction and exposes
 * it through getHeader. A flag set by the caller makes touch dispatch skip the refresh handling
 * entirely.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PeiClassicFrameLayout extends PtrFrameLayout {

    private PtrBuddyHeader headerView;
    private boolean disallowTouch = false;

    public PeiClassicFrameLayout(Context context) {
        super(context);
        init();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        headerView = new PtrBuddyHeader(getContext());
        setHeaderView(headerView);
        // 让下拉头接收刷新状态回调
        a(headerView);
    }

    public PtrBuddyHeader getHeader() {
        return headerView;
    }

    /**
     * Only delegates to the parent; unlike FixRequestDisallowTouchEventPtrFrameLayout, a child's
     * request does not switch this layout into bypass mode.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setDisallowTouch(boolean disallow){
        this.disallowTouch = disallow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Unlike the flag in FixRequestDisallowTouchEventPtrFrameLayout, this one is never reset
        // on ACTION_DOWN; it stays in force until setDisallowTouch(false) is called.
        if (disallowTouch) {
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setRefreshHeaderBackground(int bgColor){
        if (headerView != null){
            headerView.setBackgroundColor(bgColor);
        }
    }

}
