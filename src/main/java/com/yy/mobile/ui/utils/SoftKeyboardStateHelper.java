/*
 * Registers itself as a global layout listener on the root view when constructed. On each layout
 * it compares the window's visible frame with the root height to decide whether the soft keyboard
 * opened or closed. The opened flag makes each listener call fire once per change of state rather
 * than on every layout. Call release to unregister the layout listener.
 */
package com.yy.mobile.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a root view's visible frame: when more than a quarter of it is covered the soft
 * keyboard is open (with that height), otherwise closed.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private SoftKeyboardStateListener listener;
    private boolean opened;

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setStateListener(SoftKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = rootView.getRootView().getHeight();
        // Height hidden below the visible frame: with a root of 2000 px and a visible bottom of
        // 1200, covered is 800, which is above 500, so the keyboard counts as open with height
        // 800.
        int covered = rootHeight - r.bottom;
        if (!opened && covered > rootHeight / 4) {
            opened = true;
            if (listener != null) {
                listener.onSoftKeyboardOpened(covered);
            }
        } else if (opened && covered < rootHeight / 4) {
            opened = false;
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
