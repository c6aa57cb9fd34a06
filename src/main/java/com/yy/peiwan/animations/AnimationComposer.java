/*
 * Builds and starts a view animation through a fluent builder. ComposerBuilder gathers the
 * duration, start delay, repeat settings, interpolator, pivot and listeners around one
 * BaseAnimator. playOn copies these into a composer, and its applyAnimation resets the view, lets
 * the animator build its child animations, sets the pivot, pushes the settings into the animator,
 * attaches the listeners and starts it. The returned AnimatorHandle wraps the same animator and
 * view, so the caller can query the animation, cancel it, or cancel it and reset the view.
 */
package com.yy.peiwan.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationComposer {
    private static final long DEFAULT_DURATION = 1000;
    private static final long DEFAULT_START_DELAY = 0;

    /**
     * Sentinel for a pivot nobody set. applyAnimation replaces it with the view's centre, so an
     * explicit Float.MAX_VALUE pivot behaves exactly like an unset one.
     */
    public static final float UNSET_PIVOT = Float.MAX_VALUE;

    /**
     * Same value as ValueAnimator.INFINITE; setRepeat rejects any count below it.
     */
    public static final int INFINITE = -1;

    private long startDelay;

    private long duration;

    private boolean repeat;
    private int repeatCount;
    private int repeatMode;

    private View target;

    private BaseAnimator animator;

    private float pivotX;
    private float pivotY;

    private Interpolator interpolator;

    private List<Animator.AnimatorListener> listeners;

    /**
     * Copies every builder field. The listener list is the builder's own list object, not a copy.
     */
    private AnimationComposer(ComposerBuilder builder) {
        this.animator = builder.animator;
        this.duration = builder.duration;
        this.startDelay = builder.startDelay;
        this.repeat = builder.repeat;
        this.repeatCount = builder.repeatCount;
        this.repeatMode = builder.repeatMode;
        this.interpolator = builder.interpolator;
        this.pivotX = builder.pivotX;
        this.pivotY = builder.pivotY;
        this.listeners = builder.listeners;
        this.target = builder.target;
    }

    public static ComposerBuilder withTechnique(Techniques technique) {
        return new ComposerBuilder(technique);
    }

    public static ComposerBuilder withAnimator(BaseAnimator animator) {
        return new ComposerBuilder(animator);
    }

    /**
     * Order matters here. animate resets the view and fills the animator's set first, and every
     * setting must go in before start because startAnimators reads repeat count, repeat mode and
     * duration only at start time. With no pivot given, a view measured at 200 by 100 px pivots at
     * (100, 50); a view not yet measured has a measured size of 0 and pivots at its top-left
     * corner.
     */
    private BaseAnimator applyAnimation() {
        animator.animate(target);

        if (pivotX == UNSET_PIVOT) {
            ViewCompat.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        } else {
            target.setPivotX(pivotX);
        }

        if (pivotY == UNSET_PIVOT) {
            ViewCompat.setPivotY(target, target.getMeasuredHeight() / 2.0f);
        } else {
            target.setPivotY(pivotY);
        }

        // Each setter returns the BaseAnimator, so the calls chain; a null interpolator is passed
        // on unchanged.
        animator.setDuration(duration)
                .setRepeatCount(repeatCount)
                .setRepeatMode(repeatMode)
                .setInterpolator(interpolator)
                .setStartDelay(startDelay);


        if (listeners.size() > 0) {
            for (Animator.AnimatorListener listener : listeners) {
                animator.addListener(listener);
            }
        }

        animator.start();
        return animator;
    }

    /**
     * Defaults are 1000 ms, no delay, no repeat, RESTART mode, no interpolator, both pivots unset
     * and no listeners.
     */
    public static final class ComposerBuilder {
        private List<Animator.AnimatorListener> listeners = new ArrayList<>();
        private long duration = DEFAULT_DURATION;
        private long startDelay = DEFAULT_START_DELAY;

        private boolean repeat = false;
        private int repeatCount = 0;
        private int repeatMode = ValueAnimator.RESTART;

        private View target;
        private BaseAnimator animator;

        private float pivotX = UNSET_PIVOT;
        private float pivotY = UNSET_PIVOT;

        private Interpolator interpolator;

        private ComposerBuilder(Techniques technique) {
            this.animator = technique.getAnimator();
        }

        private ComposerBuilder(BaseAnimator animator) {
            this.animator = animator;
        }

        public ComposerBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ComposerBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public ComposerBuilder setInterpolator(Interpolator interpolator){
            this.interpolator = interpolator;
            return this;
        }

        public ComposerBuilder setPivot(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            return this;
        }

        public ComposerBuilder setPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public ComposerBuilder setPivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        /**
         * Accepts -1 for endless repeat, 0 for none, or n extra runs; setRepeat(2) makes each
         * child animation play three times in all. Anything below -1 throws.
         */
        public ComposerBuilder setRepeat(int repeatCount) {
            if (repeatCount < INFINITE) {
                throw new RuntimeException("Can not be less than -1, -1 is infinite loop");
            }

            this.repeat = repeatCount != 0;
            this.repeatCount = repeatCount;
            return this;
        }

        /**
         * Handed unchanged to every child ValueAnimator at start, so it takes
         * ValueAnimator.RESTART or ValueAnimator.REVERSE.
         */
        public ComposerBuilder setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        public ComposerBuilder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * Wraps the callback in a listener that reacts only to start. Each call adds another
         * listener, so registering twice calls back twice. The listeners sit on the animator's
         * AnimatorSet, so the Animator passed to the callback is that set.
         */
        public ComposerBuilder onStart(final AnimatorCallback callback) {
            listeners.add(new EmptyAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    callback.onAnimationEvent(animation);
                }
            });
            return this;
        }

        public ComposerBuilder onEnd(final AnimatorCallback callback) {
            listeners.add(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onAnimationEvent(animation);
                }
            });
            return this;
        }

        public ComposerBuilder onCancel(final AnimatorCallback callback) {
            listeners.add(new EmptyAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    callback.onAnimationEvent(animation);
                }
            });
            return this;
        }

        public ComposerBuilder onRepeat(final AnimatorCallback callback) {
            listeners.add(new EmptyAnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    callback.onAnimationEvent(animation);
                }
            });
            return this;
        }


        /**
         * Stores the target, then builds the composer and starts the animation at once; nothing
         * plays before this call.
         */
        public AnimatorHandle playOn(View target) {
            this.target = target;
            final AnimationComposer composer = new AnimationComposer(this);
            return new AnimatorHandle(composer.applyAnimation(), this.target);
        }

    }

    /**
     * Control object over one started animation and its view.
     */
    public static final class AnimatorHandle {
        private View target;
        private BaseAnimator animator;

        private AnimatorHandle(BaseAnimator animator, View target) {
            this.target = target;
            this.animator = animator;
        }

        public boolean isStarted() {
            return animator.isStarted();
        }

        public boolean isRunning() {
            return animator.isRunning();
        }

        public void stopAndReset() {
            stop(true);
        }

        /**
         * Cancels the whole set. With reset true, resetView then puts alpha and scale back to 1
         * and translation and rotation back to 0, and leaves the pivot as it was set.
         */
        public void stop(boolean reset) {
            animator.cancel();
            if (reset) {
                animator.resetView(target);
            }
        }
    }

    public interface AnimatorCallback {
        void onAnimationEvent(Animator animator);
    }

    /**
     * No-op base class, so each onStart, onEnd, onCancel and onRepeat listener overrides just one
     * callback.
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }


}
