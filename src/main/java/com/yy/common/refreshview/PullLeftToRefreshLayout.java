/*
 * Turns a leftward drag at the end of the child's horizontal scroll into a refresh.
 * onInterceptTouchEvent watches each gesture and takes it over once the drag goes left, more
 * sideways than vertical, while the first child can't scroll further right. onTouchEvent then
 * shifts that child by half the drag. On release it animates the child back and calls the listener
 * if the finger travelled past the threshold.
 */
package com.yy.common.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a horizontal list: pulled left past its end by more than the threshold and let go, it
 * calls onRefresh (e.g. "see all"). While pulled, the content follows the finger at half speed.
 */
public class PullLeftToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int THRESHOLD_DP = 60;

    private OnRefreshListener listener;
    private final int threshold;
    private float downX;
    private float downY;
    private boolean pulling;

    public PullLeftToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullLeftToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 60 dp to pixels: 180 px at a density of 3.0.
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * True when the content can not scroll further to the right.
     */
    private boolean atEnd() {
        // With no child, the layout counts as at the end, so a drag can still be taken over.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !content.canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // At the end, a move of -30 x and 10 y starts pulling; a move of -10 x and 30 y
                // does not.
                if (dx < 0 && Math.abs(dx) > Math.abs(ev.getY() - downY) && atEnd()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Once set, the flag stays true until release or a new down, so the rest of the gesture
        // goes to onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This runs only when no child takes the down; otherwise the downX set in
                // onInterceptTouchEvent carries over.
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement to the right is clamped to 0, so the content never shifts right; a 100
                // px pull to the left moves it 50 px.
                float dx = Math.min(0, event.getX() - downX);
                if (content != null) {
                    content.setTranslationX(dx / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The test uses the finger's travel, not the half-speed shift: 200 px to the left
                // passes a 180 px threshold.
                boolean refresh = downX - event.getX() > threshold;
                // The content springs back whether or not the refresh fires, and the pull state is
                // reset before the listener runs.
                release(content);
                if (refresh && listener != null) {
                    listener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture springs back without refreshing.
                release(content);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void release(View content) {
        pulling = false;
        if (content != null) {
            content.animate().translationX(0).setDuration(200).start();
        }
    }
}
