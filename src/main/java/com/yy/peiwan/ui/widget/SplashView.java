/*
 * Posts a task that moves to the next page every three seconds while the view is attached. The
 * task reposts itself until it reaches the last page or setTouched(true) is called. Detaching
 * removes the pending task.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the splash pages: it turns the pages by itself every few seconds until the user
 * touches it (setTouched), then the user turns them.
 */
public class SplashView extends ViewPager {
    private static final long TURN_DELAY = 3000L;

    private boolean touched;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // A null adapter or the touched flag ends the chain without reposting, which covers a
            // run already taken from the queue.
            if (touched || getAdapter() == null) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next < getAdapter().getCount()) {
                setCurrentItem(next, true);
                postDelayed(this, TURN_DELAY);
            }
        }
    };

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
        // Setting false does not repost the task; turning starts again only on the next attach.
        if (touched) {
            removeCallbacks(turnTask);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!touched) {
            postDelayed(turnTask, TURN_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
