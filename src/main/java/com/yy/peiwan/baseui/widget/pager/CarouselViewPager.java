/*
 * A ViewPager that turns pages on a timer and takes every touch itself. A Handler posts message 1
 * every delayMillis and moves to the next page, wrapping around. The autoScrolling flag keeps more
 * than one message from being queued. A drag stops the timer, and lifting or cancelling the touch
 * starts it again. A touch that moves less than 7dp in both axes is reported as a tap through
 * OnSingleTouchListener, with the current page index.
 */
package com.yy.peiwan.baseui.widget.pager;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 功能: 轮播ViewPager
 */

public class CarouselViewPager extends ViewPager {

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 自动滚动的时间间隔
    private int delayMillis = 3000;

    /**
     * Guards startAutoScroll and stopAutoScroll so only one message 1 is ever pending; it is false
     * until startAutoScroll runs or a touch ends.
     */
    private boolean autoScrolling = false;

    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();

    /**
     * Each message 1 moves one page forward with wrap-around and queues the next one. For example,
     * with 4 pages at position 3, (3 + 1) % 4 gives 0. With no adapter or at most one page it
     * queues nothing and clears the flag, so a later startAutoScroll can begin again.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PagerAdapter adapter = getAdapter();
                    if (adapter != null) {
                        int currentPos = getCurrentItem();
                        int count = adapter.getCount();
                        if (count > 1) {
                            setCurrentItem((currentPos + 1) % count);
                            sendEmptyMessageDelayed(1, delayMillis);
                            return;
                        }
                    }
                    autoScrolling = false;
            }
        }

    };


    /**
     * Returning true keeps child views inside the pages from getting touches, so taps on a page
     * come out only through notifySingleTouch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截所有触摸事件，统一在onTouchEvent中处理
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Updated on every action, so on ACTION_UP movePoint holds the last position and the tap
        // test compares it with the down point.
        movePoint.x = ev.getX();
        movePoint.y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
                //请求父容器不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = ev.getX();
                movePoint.y = ev.getY();
                // Any drag pauses auto scrolling, and ACTION_UP or ACTION_CANCEL starts it again.
                stopAutoScroll();
                //判断移动方向。如果滑动方向更偏向于水平方向，则表明用户想滑动ViewPager
                //。否则，用户可能想通过ViewPager上下移动列表。
                float distanceX = Math.abs(movePoint.x - downPoint.x);
                float distanceY = Math.abs(movePoint.y - downPoint.y);
                // A steep drag hands the gesture to the parent. For example, dx 10 and dy 20 give
                // a ratio of 2, which is above 1.732. A purely vertical move (dx 0) skips this
                // test and keeps the parent from intercepting.
                if (distanceX != 0 && distanceY / distanceX > 1.732) {
                    //允许父容器拦截滑动事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    //请求父容器不要拦截滑动事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 当用户起来的时候应该重新回调start方法
                startAutoScroll();
                // 需要确认我们的手指在移动的时候到底有没有移动，
                // 如果移动了则屏蔽掉该单击事件，否则回调onSingleTouch方法并消费该事件
                // 阈值为7dp
                int baseLine = (int) (7 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                if (Math.abs(downPoint.x
                        - movePoint.x) < baseLine && Math.abs(downPoint.y - movePoint.y) < baseLine) {
                    // Returning here means super never sees this ACTION_UP, so the pager does not
                    // handle the tap as a drag end.
                    notifySingleTouch();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * Reports the current item only when both a listener and an adapter are set.
     */
    public void notifySingleTouch() {
        if (singleTouchListener != null) {
            PagerAdapter adapter = getAdapter();
            if (adapter != null) {
                int currentPos = getCurrentItem();
                singleTouchListener.onSingleTouch(currentPos);
            }
        }
    }

    private OnSingleTouchListener singleTouchListener;

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    /**
     * 开启自动滚动
     */
    public void startAutoScroll() {
        if (!autoScrolling) {
            autoScrolling = true;
            // The first page change comes delayMillis after the start, not right away.
            autoScrollHandler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false;
            // Drops the pending tick, so no page change fires after stopping.
            autoScrollHandler.removeMessages(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so the handler no longer changes pages on a view that has left the
        // window.
        stopAutoScroll();

    }

}
