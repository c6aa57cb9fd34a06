/*
 * Loading indicator that inflates its own layout, holding a message text and an animated dot view,
 * and can place itself centred over an Activity's content.
 */
package com.yy.peiwan.baseui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;

/**
 * 加载中View
 */
public class LoadingView extends FrameLayout {
    private BoxRunDotView runDotView;
    private TextView messageView=null;

    public LoadingView(Context context) {
       this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any inflation error is only logged, leaving the child fields null; this is why
        // setMessage checks messageView before use.
        try {
            ViewGroup root = this;
            inflate(getContext(), R.layout.lolbox_loading, root);
            messageView=(TextView) findViewById(R.id.tv);
            runDotView=(BoxRunDotView)findViewById(R.id.run_dot);
        } catch (Throwable e) {
            Logger.error(this, "LoadingView Throwable", e);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        // The dot view is switched together with the container, so its visibility follows the
        // loading view's own.
        runDotView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public void setMessage(String msg) {
        if (messageView!=null){
            messageView.setText(msg);
        }
    }

    public void setMessage(int strResId) {
        if (messageView!=null){
            messageView.setText(strResId);
        }
    }


    /**
     * 塞到Activity中显示
     */
    public void showIn(Activity contextActivity) {
        // The window content container is the FrameLayout under the decor view. The view is added
        // centred at its wrapped size on top of existing content. A view can have only one parent,
        // so it must be removed before showIn is called again.
        ViewGroup root = (FrameLayout) contextActivity.getWindow().getDecorView().findViewById(android
                .R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity
                .CENTER);
        addToGroup(root, params);
    }

    private void addToGroup(ViewGroup root, ViewGroup.LayoutParams params) {
        root.addView(this, params);
    }


}
