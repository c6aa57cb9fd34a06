package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns the touches of a page under a collapsible header into header moves (see
 * PagerTouchHandler): a drag starts when the callback says the content is at its top, and the
 * callback hears the start, each move and the release.
 */
public class HeaderScrollHelper {

    public interface Callback {
        boolean isViewBeingDragged(MotionEvent event);

        void onScrollStart(float y);

        void onScroll(float y, float deltaY);

        /**
         * flinging: the finger left fast (velocityY in px/s).
         */
        void onRelease(boolean flinging, float velocityY);
    }

    private final PagerTouchHandler handler;

    public HeaderScrollHelper(Context context, final Callback callback) {
        handler = new PagerTouchHandler(context, new PagerTouchHandler.PagerTouchListener() {
            @Override
            public boolean isSlidingTop(MotionEvent ev) {
                return callback.isViewBeingDragged(ev);
            }

            @Override
            public boolean isSlidingBottom(MotionEvent ev) {
                return false;
            }

            @Override
            public void onSlideStart(float y) {
                callback.onScrollStart(y);
            }

            @Override
            public void onSlide(float y, float dy) {
                callback.onScroll(y, dy);
            }

            @Override
            public void onSlideEnd(boolean isFlicking, float velocity) {
                callback.onRelease(isFlicking, velocity);
            }
        });
    }

    public boolean onInterceptTouchEvent(MotionEvent ev, int headerHeight) {
        return handler.interceptTouchEvent(ev, headerHeight);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return handler.onTouchEvent(ev);
    }

    /**
     * The header is fully shown (the pager is at its top) or collapsed.
     */
    public void setHeaderExpanded(boolean expanded) {
        handler.setAtTop(expanded);
    }

    public boolean isHeaderExpanded() {
        return handler.isAtTop();
    }

    public float getDownY() {
        return handler.getDownY();
    }

    public float getLastY() {
        return handler.getLastY();
    }
}
