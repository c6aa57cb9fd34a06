/*
 * Abstract animation built on a single AnimatorSet. Subclasses add child animators to that set in
 * animateView, and animate first calls resetView so each run starts from alpha 1, scale 1 and zero
 * translation and rotation. Duration, repeat count and repeat mode are only stored until start,
 * while the start delay and interpolator go onto the set immediately.
 */
package com.yy.peiwan.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 动画基类
 */
public abstract class BaseAnimator {
    public static final long DEFAULT_DURATION = 1000;
    private long duration = DEFAULT_DURATION;
    private int repeatCount = 0;
    private int repeatMode = ValueAnimator.RESTART;
    private AnimatorSet animatorSet;

    public BaseAnimator() {
        animatorSet = new AnimatorSet();
    }

    /**
     * 重置View状态 并 构建动画
     */
    public BaseAnimator animate(View target) {
        resetView(target);
        animateView(target);
        return this;
    }

    protected abstract void animateView(View target);

    public void start() {
        startAnimators();
    }

    /**
     * Replaces the field with a clone of the set and starts the clone, so later cancel, isRunning
     * and listener calls act on the copy.
     */
    public void restart() {
        animatorSet = animatorSet.clone();
        startAnimators();
    }

    /**
     * 重置View 初始状态
     */
    public void resetView(View target){
        ViewCompat.setAlpha(target, 1);
        ViewCompat.setScaleX(target, 1);
        ViewCompat.setScaleY(target, 1);
        ViewCompat.setTranslationX(target, 0);
        ViewCompat.setTranslationY(target, 0);
        ViewCompat.setRotation(target, 0);
        ViewCompat.setRotationY(target, 0);
        ViewCompat.setRotationX(target, 0);
    }

    /**
     * Repeat settings go onto each child ValueAnimator because an AnimatorSet has no repeat count
     * of its own; children that are not ValueAnimators get none. The set's duration then overrides
     * every child's duration, so with 1000 ms each child runs through all its keyframes within one
     * second.
     */
    public void startAnimators() {
        for (Animator anim : animatorSet.getChildAnimations()) {
            if (anim instanceof ValueAnimator) {
                ValueAnimator animator = (ValueAnimator) anim;
                animator.setRepeatCount(repeatCount);
                animator.setRepeatMode(repeatMode);
            }
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimator setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public long getStartDelay() {
        return animatorSet.getStartDelay();
    }

    public BaseAnimator addListener(Animator.AnimatorListener l) {
        animatorSet.addListener(l);
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public void removeListener(Animator.AnimatorListener listener) {
        animatorSet.removeListener(listener);
    }

    public void removeAllListeners() {
        animatorSet.removeAllListeners();
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    /**
     * Returns the stored value, which reaches the set only at the next start.
     */
    public long getDuration() {
        return duration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public BaseAnimator setRepeatCount(int count) {
        repeatCount = count;
        return this;
    }

    public BaseAnimator setRepeatMode(int mode) {
        repeatMode = mode;
        return this;
    }

}
