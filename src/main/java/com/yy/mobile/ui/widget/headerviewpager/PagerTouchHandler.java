/*
 * Decides when a vertical drag should be taken over from child views, and turns it into slide
 * callbacks on a PagerTouchListener. The host feeds intercepted events to interceptTouchEvent,
 * which records the down point and sets beingMoved once a move passes the direction and slop
 * tests. From then on, onTouchEvent reports each change in y through onSlide, and reports the
 * release velocity through onSlideEnd. The atTop flag, set by the host, selects which drag
 * direction may start a slide. resetTouch clears the shared gesture state at the end of each
 * gesture.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.yy.mobile.util.log.LogHelper;

/**
 * Slide the head View to scroll the whole body with the inner View
 * the PagerTouchHandler Class mainly responsible for the deal of
 * the Slide's motion and Touch event, and notify the other Class
 * by PagerTouchListener
 *
 */
public class PagerTouchHandler {
    /**
     * Callbacks to the host. isSlidingTop is queried on each intercepted move and can keep events
     * with the child. onSlideStart, onSlide and onSlideEnd follow one slide from its start to its
     * release.
     */
    public interface PagerTouchListener {
        boolean isSlidingTop(MotionEvent ev);

        boolean isSlidingBottom(MotionEvent ev);

        void onSlideStart(float dy);

        void onSlide(float y, float dy);

        void onSlideEnd(boolean is_flicking, float velocity);
    }

    private PagerTouchListener listener;

    /**
     * Position of the last ACTION_DOWN. resetTouch sets downY to -1, which blocks slide detection
     * until the next down.
     */
    private float downX;
    private float downY;
    /**
     * Y of the previous reported move. When it is -1, no move has been reported in this slide yet,
     * and the first onSlide gets a delta of 0.
     */
    private float lastY;

    // used to decide if the View will deal touch event
    private int touchSlop;

    // used to decide if the View will deal fling event
    private int minFlingVelocity;
    private int maxFlingVelocity;

    // used to record the height of the head View
    private int headerHeight;

    // used to record the state of the view
    private boolean touchActive;
    private boolean beingMoved; // means the view is in sliding
    /**
     * Starts true and is changed through setAtTop. When true, only upward drags (negative yDiff)
     * start a slide; when false, only downward drags beyond touchSlop do.
     */
    private boolean atTop = true;

    /**
     * Obtained lazily in onTouchEvent and recycled by resetTouch. Velocity is only measured for
     * events that reach the slide handling in onTouchEvent, not for events seen in
     * interceptTouchEvent.
     */
    private VelocityTracker velocityTracker;

    private PagerTouchHandler() {
    }

    /**
     * Reads the scaled slop in pixels and the fling limits in pixels per second for this context's
     * display, once.
     */
    public PagerTouchHandler(Context context, PagerTouchListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);

        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.listener = listener;
    }

    /**
     * Returns true once a vertical slide has begun, so the host can take over the rest of the
     * gesture. headerHeight is stored so onTouchEvent can pass the same value back when it
     * forwards events here.
     */
    public boolean interceptTouchEvent(MotionEvent ev, int headerHeight) {
        this.headerHeight = headerHeight;
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!LogHelper.isTestEnv()) {
                    LogHelper.debugTagged(this, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE = 2  "
                            + "mListener.isSlidingTop(event) = " + listener.isSlidingTop(ev) + "  y = " + y + " headerHeight = " + headerHeight
                            + " y - headerHeight = " + (y - headerHeight));
                }

                // && binds tighter than ||, so events stay with the child when the listener
                // reports no top slide and either the handler is not at the top, or it is at the
                // top and the touch is at or below headerHeight. Example: at the top with
                // headerHeight 400, y 300 goes on to detection while y 450 returns false.
                if (!listener.isSlidingTop(ev)
                        && atTop
                        && y >= headerHeight
                        || !atTop
                        && !listener.isSlidingTop(ev)) {
                    if(!LogHelper.isTestEnv()) {
                        LogHelper.debugTagged(this, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE "
                                + "return false ");
                    }
                    return false;
                }
                // downY is -1 after a reset, so moves without a fresh down are ignored. Once
                // beingMoved is set, this test is skipped for the rest of the gesture.
                if (downY > 0 && !beingMoved) {
                    float yDiff = y - downY;
                    float xDiff = x - downX;
                    if(!LogHelper.isTestEnv()) {
                        LogHelper.debugTagged(this, "onLayoutInterceptTouchEvent " +
                                "yDiff = " + yDiff + "  xDiff = " + xDiff);
                    }
                    // At the top, any upward movement qualifies with no slop; otherwise the drag
                    // must go down by more than touchSlop. Example: touchSlop 16, not at top,
                    // downY 200, y 220 gives yDiff 20, which qualifies.
                    if ((!atTop && yDiff > touchSlop) || (atTop && yDiff < 0)) {
                        if(!LogHelper.isTestEnv()) {
                            LogHelper.debugTagged(this, "onLayoutInterceptTouchEvent " +
                                    "Math.abs(yDiff) = " + Math.abs(yDiff) + "  Math.abs(xDiff) = " + Math.abs(xDiff));
                        }
                        // The drag must be more vertical than horizontal, so sideways swipes stay
                        // with the child.
                        if (Math.abs(yDiff) > Math.abs(xDiff)) {
                            beingMoved = true;
                            if(!LogHelper.isTestEnv()) {
                                LogHelper.debugTagged(this, "onLayoutInterceptTouchEvent " +
                                        "MotionEvent.ACTION_MOVE  mIsBeingMove = " + beingMoved);
                            }
                            // Receives the current y rather than a difference; onTouchEvent then
                            // measures deltas from lastY.
                            listener.onSlideStart(y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A slide that ends while events are still being intercepted reports no fling and
                // zero velocity.
                if (beingMoved) {
                    listener.onSlideEnd(false, 0);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
        if(!LogHelper.isTestEnv()) {
            LogHelper.debugTagged(this, "onLayoutInterceptTouchEvent "
                    + "action = " + action + " mIsBeingMove = " + beingMoved);
        }

        // After UP or CANCEL this is false, because resetTouch has cleared beingMoved.
        return beingMoved;
    }

    /**
     * Always returns true, so the host keeps receiving the gesture. Before a slide starts, events
     * are forwarded to interceptTouchEvent to run the same detection. Once beingMoved is set,
     * events drive onSlide and onSlideEnd.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if(!LogHelper.isTestEnv()) {
            LogHelper.debugTagged(this, "onLayoutTouchEvent MotionEvent = " + ev.getAction());
        }
        boolean flinging = false;

        // touchActive marks a gesture whose down reached this method. A gesture taken over by
        // interception midway leaves it false and goes straight to the slide handling below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
        }
        if (touchActive) {
            if(!LogHelper.isTestEnv()) {
                LogHelper.debugTagged(this, "onLayoutTouchEvent mIsBeingMove3 = " + beingMoved);
            }
            if (beingMoved) {
                // Seeds lastY at the first event after the slide starts, so the next move yields a
                // real delta.
                if (lastY == -1) {
                    lastY = ev.getY();
                }
            } else {
                interceptTouchEvent(ev, headerHeight);
                return true;
            }
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final int count = ev.getPointerCount();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if(!LogHelper.isTestEnv()) {
                    LogHelper.debugTagged(this, "onLayoutTouchEvent MotionEvent.ACTION_MOVE y =  "
                            + y + " mLastMotionY = " + lastY);
                }
                // Repeated events at the same y produce no callback. Example: lastY 100 and y 112
                // call onSlide(112, 12) and store 112.
                if (beingMoved && y != lastY) {
                    float yDx = 0;
                    if (lastY != -1) {
                        yDx = y - lastY;
                    }
                    if(!LogHelper.isTestEnv()) {
                        LogHelper.debugTagged(this, "onLayoutTouchEvent MotionEvent.ACTION_MOVE y =  "
                                + y + " yDx = " + yDx);
                    }
                    listener.onSlide(y, yDx);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (beingMoved) {
                    float velocity = 0;

                    if (action == MotionEvent.ACTION_UP) {
                        // Velocity is in pixels per second, capped at maxFlingVelocity. It counts
                        // as a fling only when its size exceeds minFlingVelocity. CANCEL skips
                        // this and reports velocity 0 with no fling.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        final float velocityY = velocityTracker.getYVelocity(ev.getPointerId(0));
                        velocity = velocityY;
                        if (Math.abs(velocityY) > minFlingVelocity) {
                            flinging = true;
                        }
                    }
                    listener.onSlideEnd(flinging, velocity);
                }
                // Runs even when no slide happened, so the next gesture starts from cleared state.
                resetTouch();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                final int upIndex = ev.getActionIndex();
                final int upID = ev.getPointerId(upIndex);
                final float upXV = velocityTracker.getXVelocity(upID);
                final float upYV = velocityTracker.getYVelocity(upID);
                // Check if the velocities of any of the pointers the pointer that left are opposite
                // to the remaining ones.
                for (int i = 0; i < count; i++) {
                    if (i == upIndex) {
                        continue;
                    }
                    final int id = ev.getPointerId(i);
                    // Dot product of the two velocities. Example: a leaving pointer at (0, 500)
                    // and a remaining one at (0, -300) give -150000, so the tracker is cleared and
                    // the opposing samples cannot yield a fling.
                    final float factor = velocityTracker.getXVelocity(id) * upXV
                            + velocityTracker.getYVelocity(id) * upYV;

                    if (factor < 0) {
                        velocityTracker.clear();
                        break;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Ends a gesture: clears both flags, sets lastY and downY to -1, and returns the
     * VelocityTracker to its pool. It is nulled because a recycled tracker must not be used again.
     */
    private void resetTouch() {
        beingMoved = false;
        touchActive = false;
        lastY = -1;
        downY = -1;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Takes effect on the next intercepted move, where it selects which drag direction can start a
     * slide.
     */
    public void setAtTop(boolean atTop) {
        this.atTop = atTop;
    }

    public boolean isAtTop() {
        return atTop;
    }

    /**
     * -1 after a gesture ends; otherwise the y of the last down.
     */
    public float getDownY() {
        return downY;
    }

    public float getLastY() {
        return lastY;
    }
}
