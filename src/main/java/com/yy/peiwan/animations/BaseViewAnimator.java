/*
 * Base for view animations built on one AnimatorSet, which a subclass's animate fills and the base
 * plays. applyTo resets the target's alpha, scale, translation and rotation before calling
 * animate. Delay, interpolator and listeners go straight onto the set. Duration and repeat
 * settings are only stored, and are pushed onto the set when startAnimator runs. Setters return
 * this so calls can be chained.
 */
package com.yy.peiwan.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class BaseViewAnimator {

    public static final long DEFAULT_DURATION = 1000;

    /**
     * Not written to the set until startAnimator, where it overrides each child's own duration:
     * 1000 ms unless changed.
     */
    private long mDuration = DEFAULT_DURATION;

    private int mRepeatCount = 0;

    private int mRepeatMode = ValueAnimator.RESTART;

    protected abstract void animate(View target);

    private AnimatorSet animatorSet;

    public BaseViewAnimator() {
        animatorSet = new AnimatorSet();
    }

    public BaseViewAnimator applyTo(View view) {
    	// The reset comes first so animate starts from the identity state rather than whatever a
    	// previous animation left behind.
    	resetViewState(view);
        animate(view);
        return this;
    }

    public void play() {
        startAnimator();
    }

    public void replay() {
        // The field then holds the clone, so later cancel, isRunning and listener calls act on the
        // clone rather than the set that ran before.
        animatorSet = animatorSet.clone();
        startAnimator();
    }
    
    public void resetViewState(View view) {
		ViewCompat.setAlpha(view, 1.0f);
		ViewCompat.setScaleX(view, 1.0f);
		ViewCompat.setScaleY(view, 1.0f);
		ViewCompat.setTranslationX(view, 0.0f);
		ViewCompat.setTranslationY(view, 0.0f);
		ViewCompat.setRotation(view, 0.0f);
		ViewCompat.setRotationY(view, 0.0f);
		ViewCompat.setRotationX(view, 0.0f);
	}

    public void startAnimator() {
        // Only direct children are visited, and a nested AnimatorSet is not a ValueAnimator, so
        // its inner animators keep their own repeat settings.
        List<Animator> animatorList = animatorSet.getChildAnimations();
        for (Animator animator : animatorList) {
            if (animator instanceof ValueAnimator) {
				((ValueAnimator) animator).setRepeatCount(mRepeatCount);
            	((ValueAnimator) animator).setRepeatMode(mRepeatMode);
			}
        }
        animatorSet.setDuration(mDuration);
        animatorSet.start();
    }

    public BaseViewAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Unlike duration, the delay goes onto the current set at once, and getDelay reads it back
     * from there.
     */
    public BaseViewAnimator setDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public long getDelay() {
        return getAnimatorSet().getStartDelay();
    }

    public BaseViewAnimator addListener(Animator.AnimatorListener listener) {
        getAnimatorSet().addListener(listener);
        return this;
    }

    public void cancelAnimation() {
        getAnimatorSet().cancel();
    }

    public boolean isRunning() {
        return getAnimatorSet().isRunning();
    }

    public boolean isStarted() {
        return getAnimatorSet().isStarted();
    }

    public void removeListener(Animator.AnimatorListener listener) {
        getAnimatorSet().removeListener(listener);
    }

    public void removeAllListener() {
        getAnimatorSet().removeAllListeners();
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        getAnimatorSet().setInterpolator(interpolator);
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

	public BaseViewAnimator setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
		return this;
	}

	public BaseViewAnimator setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
		return this;
	}
}
