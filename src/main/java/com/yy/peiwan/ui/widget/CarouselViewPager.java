/*
 * Carousel pager that moves to the next page every interval milliseconds and reports taps through
 * OnSingleTouchListener. A Handler posts message 1 to itself to loop through the pages and stops
 * looping once there is no adapter or fewer than two pages. Touch handling decides, from the drag
 * angle, whether the parent may take over the gesture, pauses the carousel while dragging and
 * restarts it when the finger lifts. startAutoScroll and stopAutoScroll guard on autoScrolling so
 * at most one message is ever queued.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CarouselViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        public void onSingleTouch(int position);
    }

    /**
     * Delay in milliseconds between automatic page changes.
     */
    private int               interval   = 3000;
    private boolean           autoScrolling = false;
    private OnSingleTouchListener listener;
    private PointF downPoint = new PointF();
    /**
     * Holds the latest touch position; onTouchEvent overwrites it on every event, so on ACTION_UP
     * it is the lift point.
     */
    private PointF movePoint = new PointF();

    private Handler           handler    = new Handler() {
                                             public void
                                                     handleMessage(Message msg){
                                                 switch (msg.what) {
                                                 case 1:
                                                     final PagerAdapter adapter = getAdapter();
                                                     if (adapter != null) {
                                                         int position = getCurrentItem();
                                                         int count = adapter.getCount();
                                                         // With count 3 at position 2, (2+1) % 3 gives 0, so
                                                         // the carousel wraps back to the first page. With
                                                         // one page or none the loop ends and autoScrolling
                                                         // is cleared, so a later startAutoScroll can start
                                                         // it again.
                                                         if (count > 1) {
                                                             position =
                                                                     ++position
                                                                             % count;
                                                             setCurrentItem(position);
                                                             sendEmptyMessageDelayed(
                                                                     1,
                                                                     interval);
                                                             break;
                                                         }
                                                     }
                                                     autoScrolling = false;
                                                     break;
                                                 }
                                             }
                                         };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every touch, so children of the pager never get events and all gestures and
        // taps go through onTouchEvent here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        movePoint.x = ev.getX();
        movePoint.y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
                // Claims the gesture from the start; the MOVE branch may hand it back to the
                // parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = ev.getX();
                movePoint.y = ev.getY();
                // Any drag stops auto-scroll, and ACTION_UP or ACTION_CANCEL restarts it with a full
                // interval.
                stopAutoScroll();
                float disX = Math.abs(movePoint.x - downPoint.x);
                float disY = Math.abs(movePoint.y - downPoint.y);
                // Steep drags go to the parent: disX 10 and disY 20 give ratio 2, above 1.732, so
                // the parent may intercept and scroll vertically. A move with disX 0 skips the
                // test and stays with the pager.
                if (disX != 0) {
                    double ratio = disY / disX;
                    if (ratio > 1.732) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                float density =  getContext().getResources().getDisplayMetrics().density;
                // Tap tolerance is 7 dp rounded to pixels; at density 3 that is (int) 21.5 = 21 px
                // on each axis.
                int cemaj = (int) (7 * density + 0.5f);
                if (Math.abs(downPoint.x -movePoint.x) < cemaj &&
                        Math.abs(downPoint.y -movePoint.y) < cemaj) {
                    notifySingleTouch();
                    // A tap is consumed here and not passed to ViewPager, so it cannot start a
                    // page change.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void notifySingleTouch() {
        // Nothing is reported while there is no adapter, because no page is showing then.
        if (listener != null && getAdapter() != null) {
            int position = getCurrentItem();
            listener.onSingleTouch(position);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.listener = listener;
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            autoScrolling = true;
            handler.sendEmptyMessageDelayed(1, interval);
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false;
            handler.removeMessages(1);
        }
    }

    /**
     * Cancels the pending message so the handler stops changing pages on a detached view.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }
}
