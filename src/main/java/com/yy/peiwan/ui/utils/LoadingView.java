/*
 * Loading indicator: inflates a layout holding a message TextView and an animated BoxRunDotView
 * into itself, lets callers set the message, and can add itself centred over an activity's
 * content. Visibility changes are passed down to the dot view, so its animation starts and stops
 * with the container.
 */
package com.yy.peiwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.peiwan.R;

/**
 * 统一的正在加载UI定义
 */
public class LoadingView extends FrameLayout{

    private TextView messageView = null;
    private BoxRunDotView runDotView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any failure while inflating or casting is caught and printed, leaving messageView and
        // runDotView null; every method below then skips them.
        try {
            inflate(getContext(), R.layout.lolbox_loading, this);
            messageView = (TextView) findViewById(R.id.tv);
            runDotView = (BoxRunDotView) findViewById(R.id.run_dot);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // null when the layout failed to inflate above
        if (runDotView != null) {
            // Forwarded so that the dot view's own setVisibility override restarts or cancels its
            // animation.
            runDotView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void setMessage(int resId) {
        if (messageView != null) {
            messageView.setText(resId);
        }
    }

    /**
     * 将加载view作为一个新的层，添加到对应的activity中
     */
    public void attachToActivity(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        FrameLayout view = (FrameLayout) decorView.findViewById(android.R.id.content);
        // Wrap-content size with centre gravity, so the indicator overlays the existing content
        // instead of filling it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addToParent(view, layoutParams);
    }

    private void addToParent(ViewGroup p, ViewGroup.LayoutParams lp) {
        // The view must not already have a parent, because ViewGroup.addView throws
        // IllegalStateException otherwise; a second attach needs a removal first.
        p.addView(this, lp);
    }
}
