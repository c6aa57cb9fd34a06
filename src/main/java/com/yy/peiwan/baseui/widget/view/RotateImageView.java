/*
 * An image view that spins using the turning_around animation. A linear interpolator keeps the
 * rotation speed constant. It starts itself on attach when autoStart is true and the view is
 * visible at that moment. autoStart comes from the first RotateImageView styleable attribute or
 * from setAttacheWindowAutoStartAnim. Hiding or detaching the view clears the animation.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;

public class RotateImageView extends RecycleImageView {

	private Animation rotateAnimation;
	private boolean autoStart;

	public RotateImageView(Context context) {
		super(context);
		initAnimation();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initAnimation();
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initAnimation();
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateImageView);
		// Index 0 is the first attribute of the RotateImageView styleable, with false as the
		// default. The one-argument constructor never reads it.
		autoStart = ta.getBoolean(0, false);
		ta.recycle();
	}

	private void initAnimation() {
		rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.turning_around);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
	}

	public void startRotation() {
		startAnimation(rotateAnimation);
	}

	public void stopRotation() {
		clearAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRotation();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Becoming visible again does not restart the spin. Only startRotation or a new attach
		// with autoStart set does that.
		if (visibility != View.VISIBLE) {
			stopRotation();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoStart && getVisibility() == View.VISIBLE) {
			startRotation();
		}
	}
	
	/**
	 * Takes effect only at the next attach. A view that is already attached does not start
	 * spinning.
	 */
	public void setAttacheWindowAutoStartAnim(boolean autoStart) {
		this.autoStart = autoStart;
	}
}
