/*
 * A ScrollView that passes every scroll-position change to an optional listener. It also takes a
 * touch gesture away from its children once the finger has moved vertically by more than the
 * system touch slop. The raw down position is recorded on ACTION_DOWN, and each ACTION_MOVE is
 * measured against it.
 */
package com.yy.peiwan.profile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 监听滚动的scrollview
 */
public class ObservableScrollView extends ScrollView {

    // 滚动事件监听器
    private ScrollViewListener scrollListener = null;

    private int downX;

    private int downY;

    private int touchSlop;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The touch slop is the device-scaled distance in pixels that counts as a drag, and every
        // constructor sets it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    public ObservableScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置滚动监听器
     */
    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 参数列表分别为 x轴当前位置，y轴当前位置，x轴旧位置，y轴旧位置
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Runs after the superclass has handled the change; with no listener set, the change is
        // simply not reported.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Only vertical travel is checked: with a slop of 16, a move 20 pixels from the
                // down point returns true and the ScrollView takes the rest of the gesture.
                // Horizontal motion alone is left to the superclass check.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }



    /**
     * 滚动事件监听器接口
     */
    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView sv, int x, int y, int oldx, int oldy);
    }

}
