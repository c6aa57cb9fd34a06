package com.yy.common.swipe;

import android.graphics.Rect;
import android.view.MotionEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Turns the touches it is fed into swipes: a gesture that travels at least the threshold, mostly
 * along one axis, is sent as one SwipeEvent when the finger leaves. Gestures that start inside the
 * exclude rect (screen coordinates) are ignored.
 */
public class SwipeDetector {

    private final int threshold;
    private final PublishSubject<SwipeEvent> swipes = PublishSubject.create();
    private Rect excludeRect;
    private float downX;
    private float downY;
    private boolean tracking;

    /**
     * @param threshold the shortest swipe, in pixels
     */
    public SwipeDetector(int threshold) {
        this.threshold = threshold;
    }

    public void setExcludeRect(Rect rect) {
        this.excludeRect = rect;
    }

    public Observable<SwipeEvent> observeSwipe() {
        return swipes;
    }

    public Observable<SwipeEvent> observeSwipes() {
        return swipes;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                tracking = excludeRect == null || !excludeRect.contains((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    SwipeEvent swipe = swipeOf(event.getRawX() - downX, event.getRawY() - downY);
                    if (swipe != null) {
                        swipes.onNext(swipe);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
    }

    private SwipeEvent swipeOf(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < threshold) {
                return null;
            }
            return dx < 0 ? SwipeEvent.SWIPED_LEFT : SwipeEvent.SWIPED_RIGHT;
        }
        if (Math.abs(dy) < threshold) {
            return null;
        }
        return dy < 0 ? SwipeEvent.SWIPED_UP : SwipeEvent.SWIPED_DOWN;
    }
}
