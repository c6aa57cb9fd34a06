package com.yy.mobile.util.callback;

/**
 * Told when an animation has ended.
 */
public abstract class AnimationCallback implements SimpleCallback {

    public abstract void onAnimationEnd();

    @Override
    public void onCallback() {
        onAnimationEnd();
    }
}
