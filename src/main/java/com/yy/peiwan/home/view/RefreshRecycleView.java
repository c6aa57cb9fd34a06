/*
 * Turns a RecyclerView that is scrolled to its top into a pull-to-refresh surface. While the list
 * cannot scroll further up, dispatchTouchEvent classifies each gesture's first clear movement with
 * detectGestureDirection. It then sends downward drag deltas to a TouchCallback, which answers
 * with the new refresh status. On release it starts a refresh or cancels, depending on the
 * distance from the down point. The gesture fields are reset on ACTION_DOWN, and onTouchEvent
 * reads refreshStatus to claim new gestures while a refresh is showing.
 */
package com.yy.peiwan.home.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;

public class RefreshRecycleView extends RecyclerView{
    private PointF lastTouchPoint = new PointF();
    private PointF downTouchPoint = new PointF();
    /**
     * Direction decided for the current gesture, in detectGestureDirection's codes; -2 means not
     * decided yet, so each move retries the check until a direction is found.
     */
    private int gestureDirection = -2;
    /**
     * Read once from the app resources when the class loads; half of this height is the pull
     * distance a release must exceed to start a refresh.
     */
    public static int toolBarMaxHeight = BearApp.getInstance().getResources().getDimensionPixelSize(R.dimen.tool_bar_maxheight);;
    public static int toolBarHeight = BearApp.getInstance().getResources().getDimensionPixelSize(R.dimen.tool_bar_height);;

    private TouchCallback touchCallback;

    private int refreshStatus = 0;
    private boolean touchEventEnabled = true;
    /**
     * Start time of the last refresh, used to turn a second refresh release within 800 ms into a
     * cancel.
     */
    private long lastRefreshTime = 0;

    /**
     * 1 once any move of the current gesture has been seen at the top, 0 otherwise; cleared on
     * down and on release.
     */
    private int touchState = 0;

    public void setTouchListener(TouchCallback callback) {
        touchCallback = callback;
    }

    public void setTouchEventHandler(boolean enabled) {
        touchEventEnabled = enabled;
    }

    /**
     * @param mode  0 normal; 1 refreshing
     */
    public void setRefreshStatus(int mode) {
        refreshStatus = mode;
    }

    public int getRefreshStatus() {
        return refreshStatus;
    }

    public RefreshRecycleView(Context context) {
        super(context);
    }

    public RefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getTouchState() {
        return touchState;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // If the list can still scroll up, or handling is switched off, every event takes the
        // normal RecyclerView path. While the list scrolls, a pull starts where the finger is.
        if (canScrollVertically(-1)) {
            lastTouchPoint.set(ev.getRawX(), ev.getRawY());
            downTouchPoint.set(ev.getRawX(), ev.getRawY());
            gestureDirection = -2;
            touchState = 0;
            return super.dispatchTouchEvent(ev);
        }else if (!touchEventEnabled){
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchPoint.set(ev.getRawX(), ev.getRawY());
            downTouchPoint.set(ev.getRawX(), ev.getRawY());
            gestureDirection = -2;
            touchState = 0;
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Read before the reset so that a release during a refresh only counts when the finger
            // actually moved.
            boolean dragged = touchState == 1;
            touchState = 0;
            if (gestureDirection == 1||(refreshStatus == 1 && dragged)) {
                gestureDirection = -2;
                if (touchCallback != null) {
                    // Distance is measured from the down point, not from the last move. Example:
                    // with toolBarMaxHeight 200 px, a release 120 px below the down point
                    // refreshes and one 90 px below cancels.
                    if (ev.getRawY() - downTouchPoint.y > toolBarMaxHeight * 0.5) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastRefreshTime > 800) {
                            refreshStatus = 1;
                            lastRefreshTime = curTime;
                            touchCallback.onRefresh();
                        }else {
                            refreshStatus = 0;
                            touchCallback.onCancel();
                        }
                    } else {
                        refreshStatus = 0;
                        touchCallback.onCancel();
                    }
                }
                // The release is consumed, so RecyclerView never receives the up or cancel event
                // of a pull gesture.
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }  else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchState = 1;
            if (refreshStatus == 1) {
                if (touchCallback != null) {
                    // Offsets are deltas since the previous move, not totals, so the callback must
                    // add them up itself; its return value replaces refreshStatus.
                    refreshStatus = touchCallback.onDrag((int) (ev.getRawY() - lastTouchPoint.y));
                }
                lastTouchPoint.set(ev.getRawX(), ev.getRawY());
                return true;
            }

            // lastTouchPoint still holds the down point here, because it only moves once a pull is
            // recognised, so the direction is judged on the whole movement since down.
            if (gestureDirection == -2) {
                gestureDirection = detectGestureDirection(lastTouchPoint, ev);
            }
            if (gestureDirection == 1) {
                if (touchCallback != null) {
                    refreshStatus = touchCallback.onDrag((int) (ev.getRawY() - lastTouchPoint.y));
                }
                lastTouchPoint.set(ev.getRawX(), ev.getRawY());
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Claiming the down event while refreshing keeps this view as the target for the rest of
        // the gesture.
        if (e.getAction() == MotionEvent.ACTION_DOWN&&(gestureDirection == 1||refreshStatus == 1)){
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     *
     *  -1 horizontal
     *  1 vertical down
     *  2 vertical up
     *  -2 initial value
     *
     */
    private int detectGestureDirection(PointF start, MotionEvent endEvent) {
        // Thresholds are 10 px. Examples: dy -12 gives 2; dy 15, dx 5 gives 1; dx 20, dy 4 gives
        // -1; dy 5, dx 3 gives -2, so the next move tries again. Upward motion wins over any
        // horizontal motion.
        float offsetY = endEvent.getRawY() - start.y;
        float offsetX = endEvent.getRawX() - start.x;
        float absOffsetX = Math.abs(offsetX);

        if (offsetY < -10) {
            return 2;
        } else if (absOffsetX > 10||offsetY > 10) {
            if (offsetY > absOffsetX) {
                return 1;
            } else {
                return -1;
            }
        }
        return -2;
    }


    /**
     * Implemented by the host to move its refresh header: onDrag receives pixel deltas, onRefresh
     * fires on a far enough release and onCancel fires otherwise.
     */
    public interface TouchCallback {
        /**
         * return refresh status @see setRefreshStatus method
         */
        public int onDrag(int offset);

        public void onRefresh();

        public void onCancel();
    }
}
