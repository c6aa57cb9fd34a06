/*
 * Fluent entry point for running a BaseViewAnimator on a view. with or withAnimator creates an
 * AnimationBuilder that holds duration, delay, repeat, interpolator, pivot and listener settings.
 * playOn copies these into a private YoYo, whose buildAnimator applies the tweens to the target,
 * sets the pivot, configures the animator and starts it. The started animator is wrapped in an
 * AnimationPlayer, which lets callers query its state or cancel it and reset the view. The
 * animation begins as soon as playOn runs, so every setting must be given before that call.
 */
package com.yy.peiwan.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class YoYo {

	/**
	 * Collects settings without touching the view; each setter returns the builder, and nothing is
	 * applied until playOn.
	 */
	public static final class AnimationBuilder {

		// total duration default 1 second
		private long duration = DEFAULT_DURATION;

		// start delay default 0 sec
		private long delay = DEFAULT_DELAY;

		// whether the animation repeats
		private boolean repeat = false;

		/**
		 * Forwarded unchanged to the animator; -1 (INFINITE) loops forever, and repeat rejects
		 * anything lower.
		 */
		private int repeatCount = 0;

		private int repeatMode = ValueAnimator.RESTART;

		/**
		 * Kept in the order given and attached in that order when the animation is built.
		 */
		private List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();

		// animator
		private BaseViewAnimator animator;

		private Interpolator interpolator;
		// domain view
		private View target;

		// center scaling of domain
		private float pivotX = UNSET_PIVOT;
		/**
		 * Both pivots start at the UNSET_PIVOT sentinel, which tells buildAnimator to use the
		 * view's centre instead.
		 */
		private float pivotY = UNSET_PIVOT;

		/**
		 * The animator that the technique supplies becomes the one configured and played.
		 */
		private AnimationBuilder(Techniques techniques) {
			// init animator
			animator = techniques.getViewAnimator();
		}

		private AnimationBuilder(BaseViewAnimator animator) {
			this.animator = animator;
		}

		public AnimationBuilder duration(long duration) {
			this.duration = duration;
			return this;
		}

		public AnimationBuilder delay(long delay) {
			this.delay = delay;
			return this;
		}
		
		public AnimationBuilder interpolate(Interpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		public AnimationBuilder pivot(float pivotX, float pivotY) {
			this.pivotX = pivotX;
			this.pivotY = pivotY;
			return this;
		}

		public AnimationBuilder pivotX(float pivotX) {
			this.pivotX = pivotX;
			return this;
		}

		public AnimationBuilder pivotY(float pivotY) {
			this.pivotY = pivotY;
			return this;
		}

		public AnimationBuilder repeat(int repeatCount) {

			// A value such as -2 fails here; 0 plays once, and a positive count repeats that many
			// extra times.
			if (repeatCount < -1) {
				throw new RuntimeException(
						"Can not be less than -1, -1 is infinite loop");
			}

			this.repeat = repeatCount != 0;
			this.repeatCount = repeatCount;
			return this;
		}
		
		public AnimationBuilder repeatMode(int repeatMode) {
			this.repeatMode = repeatMode;
			return this;
		}

		public AnimationBuilder withListener(Animator.AnimatorListener listener) {
			listeners.add(listener);
			return this;
		}

		/**
		 * Wraps the callback in a ListenerAdapter that overrides only the start event and leaves
		 * the other three as no-ops; onEnd, onCancel and onRepeat do the same for their own event.
		 */
		public AnimationBuilder onStart(final AnimatorCallback callback) {
			listeners.add(new ListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					callback.onAnimationEvent(animation);
				}
			});
			return this;
		}

		public AnimationBuilder onEnd(final AnimatorCallback callback) {
			listeners.add(new ListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					callback.onAnimationEvent(animation);
				}
			});
			return this;
		}

		public AnimationBuilder onCancel(final AnimatorCallback callback) {
			listeners.add(new ListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					callback.onAnimationEvent(animation);
				}
			});
			return this;
		}

		public AnimationBuilder onRepeat(final AnimatorCallback callback) {
			listeners.add(new ListenerAdapter() {
				@Override
				public void onAnimationRepeat(Animator animation) {
					callback.onAnimationEvent(animation);
				}
			});
			return this;
		}

		/**
		 * @param target
		 *            playOn the target views and start the animation
		 */
		public AnimationPlayer playOn(View target) {
			// assign a target view
			this.target = target;
			// Building also starts the animation, so the returned player already wraps a running
			// or delayed animator.
			return new AnimationPlayer(new YoYo(this).buildAnimator(),
					this.target);
		}

	}

	/**
	 * YoYo animation player which can cancel or stop the tweens
	 * 
	 * 封闭类
	 * 
	 * 不继承
	 */
	public static final class AnimationPlayer {
		private BaseViewAnimator animator;
		private View target;

		/**
		 * Private, so a player comes only from playOn, paired with the view its animator was
		 * applied to.
		 */
		private AnimationPlayer(BaseViewAnimator animator, View target) {
			this.target = target;
			this.animator = animator;
		}

		public boolean isStarted() {
			return animator.isStarted();
		}
		
		public boolean isRunning() {
			return animator.isRunning();
		}
		
		public void stop() {
			stopAnimation(true);
		}
		
		/**
		 * Cancelling leaves the animated properties where they stopped. Passing true then restores
		 * alpha, scale, translation and rotation to identity, while false keeps the view as it was
		 * left.
		 */
		public void stopAnimation(boolean resetStartState) {
			animator.cancelAnimation();
			
			if(resetStartState) {
				animator.resetViewState(target);
			}
		}
	}

	/**
	 * Interface for lambda callbacks
	 * 
	 * 抽象上来可供APP层调用
	 */
	public interface AnimatorCallback {

		/**
		 * callback function
		 * 
		 * @param animator
		 */
		public void onAnimationEvent(Animator animator);
	}

	/**
	 * Gives a no-op body to every listener method, so the callbacks above can override just the
	 * one they need.
	 */
	private static class ListenerAdapter implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

	}

	/**
	 * Float.MAX_VALUE serves as the sentinel because it is far outside any real pivot coordinate.
	 */
	public static final float UNSET_PIVOT = Float.MAX_VALUE;

	private static final long DEFAULT_DURATION = 1000;
	private static final long DEFAULT_DELAY = 0;

	/**
	 * Same value as ValueAnimator.INFINITE, which the builder passes straight through as the
	 * repeat count.
	 */
	public static final int INFINITE = -1;

	private BaseViewAnimator animator;

	private long duration;
	private long delay;
	private boolean repeat;
	private int repeatCount;
	private int repeatMode;
	private Interpolator interpolator;
	private View target;
	private float pivotX;
	private float pivotY;
	private List<Animator.AnimatorListener> listeners;

	/**
	 * Copies the builder's fields. The listener list is assigned by reference, so the builder and
	 * this object share the same list.
	 */
	private YoYo(AnimationBuilder animationFactory) {
		// assign builder variables
		this.animator = animationFactory.animator;
		this.duration = animationFactory.duration;
		this.delay = animationFactory.delay;
		this.repeat = animationFactory.repeat;
		this.repeatCount = animationFactory.repeatCount;
		this.repeatMode = animationFactory.repeatMode;
		this.interpolator = animationFactory.interpolator;
		this.pivotX = animationFactory.pivotX;
		this.pivotY = animationFactory.pivotY;
		this.listeners = animationFactory.listeners;
		this.target = animationFactory.target;
	}

	/**
	 * 根据Techniques取得对应的动画, 返回AnimationBuilder以便在play前注入各种配置
	 * 
	 * @param technique
	 */
	public static AnimationBuilder with(Techniques technique) {
		return new AnimationBuilder(technique);
	}

	public static AnimationBuilder withAnimator(BaseViewAnimator animator) {
		return new AnimationBuilder(animator);
	}

	/**
	 * Order matters: applyTo resets the view and builds the tweens, then the pivot and settings
	 * are applied and the listeners attached, and only then is play called.
	 */
	private BaseViewAnimator buildAnimator() {
		// setup the tweens according to the attached animator
		animator.applyTo(target);

		// apply pivot x & y to the view
		if (pivotX == UNSET_PIVOT) {
			// With no pivot given, the centre of the measured size is used; for example, width 200
			// gives a pivot of 100. A view not yet measured has width 0 and gets pivot 0.
			ViewCompat.setPivotX(target, (target.getMeasuredWidth() / 2.0f));
		} else {
			target.setPivotX(pivotX);
		}

		if (pivotY == UNSET_PIVOT) {
			ViewCompat.setPivotY(target, (target.getMeasuredHeight() / 2.0f));
		} else {
			target.setPivotY(pivotY);
		}

		// add tweens to the animator set and set duration
		animator = animator.setDuration(duration).setRepeatCount(repeatCount)
				.setRepeatMode(repeatMode).setInterpolator(interpolator)
				.setDelay(delay);

		// Each listener is added to the animator's current AnimatorSet in the order the builder
		// received it.
		if (listeners.size() > 0) {
			for (Animator.AnimatorListener consumer : listeners) {
				animator.addListener(consumer);
			}
		}

		// play the animation on the target
		animator.play();

		// This is the same animator instance that was configured, since every setter in the chain
		// returns this.
		return animator;
	}

}
