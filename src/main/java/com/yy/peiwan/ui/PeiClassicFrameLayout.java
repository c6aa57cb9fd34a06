package com.yy.peiwan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局，使用自定义的PeiDefaultHeader
 */
public class PeiClassicFrameLayout extends PtrFrameLayout {
    private PeiDefaultHeader header;
    private boolean disallowTouch = false;

    public PeiClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PeiClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * Every constructor calls this. The header is both the header view and a UI handler, so it
     * receives pull state changes.
     */
    private void initHeader() {
        header = new PeiDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public PeiDefaultHeader getHeader() {
        return header;
    }

    /**
     * Forwarded to the header; ignored if the header is not yet created.
     */
    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }

    /**
     * While true, touches go straight to the content and skip the pull-to-refresh handling (a
     * refresh running elsewhere, a banner being dragged). It stays until the caller passes false.
     */
    public void setDisallowTouch(boolean disallow) {
        this.disallowTouch = disallow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (disallowTouch) {
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Whether the list inside pages on when scrolled to its end. The list's own scroll listener
     * does the loading, so the layout keeps nothing for it.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }
}
