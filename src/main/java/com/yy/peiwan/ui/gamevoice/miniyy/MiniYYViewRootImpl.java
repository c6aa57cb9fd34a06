/*
 * Root layout for the mini overlay that turns input into close requests: a Back key-down or any
 * touch reaching it asks the MiniYYBallManager given through setManager to dismiss, while a Home
 * key-down is reported to MiniYYManager and still passes on to default handling.
 */
package com.yy.peiwan.ui.gamevoice.miniyy;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * MiniYY的根视图 监听返回键和Home键
 * 点击该视图时通知管理器关闭
 */

public class MiniYYViewRootImpl extends RelativeLayout {

    private ViewGroup container;
    private MiniYYBallManager manager;

    protected MiniYYViewRootImpl(Context context) {
        super(context);
    }

    public void setManager(MiniYYBallManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                notifyManagerDismiss();
                // Consuming Back stops default handling, unlike Home, which continues to super.
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                exitGameVoice();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this layout, of any action, asks for a dismiss and is consumed.
        notifyManagerDismiss();
        return true;
    }

    private void notifyManagerDismiss() {
        if (manager != null) {
            manager.dismiss();
        }
    }

    private void exitGameVoice() {
        MiniYYManager.getInstance().onHomeKeyPressed();
    }

    @Override
    public void addView(View child) {
        if (container != null) {
            container.addView(child);
        } else {
            super.addView(child);
        }
    }
}
