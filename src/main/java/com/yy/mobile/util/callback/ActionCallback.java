package com.yy.mobile.util.callback;

import android.animation.Animator;

/**
 * Follows an animated action: its start, its end and the action itself.
 */
public interface ActionCallback {
    void onAnimationStart(Animator animation);

    void onAnimationEnd(Animator animation);

    void invoke();
}
