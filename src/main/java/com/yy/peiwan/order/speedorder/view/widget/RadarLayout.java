/*
 * Draws pulsing filled circles centred in the layout. init reads the attributes, builds the paint
 * and one shared square size, then adds ringCount hidden RadarView children. Each ring gets
 * endlessly repeating scaleX, scaleY and alpha animators, staggered by delayStep, and all of them
 * are collected into one AnimatorSet. start makes the rings visible and plays the set, and stop
 * ends it. The running flag keeps both calls from repeating. updateSize tears the rings down and
 * rebuilds them, so animators and animatorSet must always be rebuilt together with the children.
 */
package com.yy.peiwan.order.speedorder.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;

import java.util.ArrayList;

public class RadarLayout extends RelativeLayout {

	/**
	 * The colour used when the attribute is absent.
	 */
	private static final int DEFAULT_COLOR = Color.rgb(255, 221, 0);
	// 属性
	// 颜色
	private int color = DEFAULT_COLOR;
	// 外环宽度
	private float borderWidth = 0.0f;
	// 内径
	private float radius = 64;
	// 总动画执行时间
	private int duration;
	// 环个数
	private int ringCount;
	// 最大半径/radius
	private float maxScale;

	/**
	 * Gap between ring starts, equal to duration / ringCount (0 without rings); with the attribute
	 * defaults this is 850 / 2 = 425ms.
	 */
	private int delayStep;

	/**
	 * Guards start and stop, so a second start does not restart the set and a second stop does
	 * nothing.
	 */
	private boolean running = false;
	private Paint paint = new Paint();
	/**
	 * Holds every ring's animators. updateSize replaces it with a new set.
	 */
	private AnimatorSet animatorSet = new AnimatorSet();
	/**
	 * One params object shared by every ring: a square centred in the layout.
	 */
	private LayoutParams ringParams;
	/**
	 * Gains three animators per ring. updateSize clears it, so the new set holds only the new
	 * rings' animators.
	 */
	private ArrayList<Animator> animators = new ArrayList<>();

	/**
	 * 雷达波动的圆
	 * <p/>
	 * 这里我用自定义一个View来实现一个圆
	 */
	private class RadarView extends View {

		/**
		 * Rings start invisible and appear only when start calls showRadarViews.
		 */
		public RadarView(Context context) {
			super(context);
			this.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Half of the smaller side. With a square of 2 × radius, for example 128px, this draws
			// a circle of radius 64 centred at (64, 64) that fills the view.
			int radius = Math.min(getWidth(), getHeight()) / 2;
			// 这里要处理一下外环宽度
			canvas.drawCircle(radius, radius, radius - borderWidth, paint);
		}
	}


	public void start() {
		if (!isRunning()) {
			showRadarViews();
			animatorSet.start();
			running = true;
		}
	}

	public void showRadarViews() {
		int vs = getChildCount();
		for (int i = 0; i < vs; i++) {
			View v = getChildAt(i);
			if (v instanceof RadarView) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * end() jumps every animator to its end values instead of freezing it mid-pulse.
	 */
	public void stop() {
		if (isRunning()) {
			animatorSet.end();
			running = false;

		}
	}

	public boolean isRunning() {
		return running;
	}

	// -------------------------------------------------
	// 构造函数
	// -------------------------------------------------

	public RadarLayout(Context context) {
		super(context);
		init(context, null);
	}

	public RadarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RadarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	// -------------------------------------------------
	// 生命周期函数
	// -------------------------------------------------

	@Override
	protected Parcelable onSaveInstanceState() {
		// super must still be called, because View checks that it was. The empty Bundle means no
		// state is kept.
		super.onSaveInstanceState();
		return new Bundle();
	}

	/**
	 * View's restore rejects a state that its own save did not produce, such as the Bundle above.
	 * That exception is caught and logged.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
			Logger.e(this, e.toString());
		}
	}

	// -------------------------------------------------
	// 初始化
	// -------------------------------------------------

	private void init(Context context, AttributeSet attrs) {
		// In the layout preview nothing is built: the paint is not configured and no rings are
		// added.
		if (isInEditMode()) {
			Logger.e(this, "is in edit mode..");
		} else {
			if (attrs != null) {
				// Without attrs, duration, ringCount and maxScale stay 0.
				readAttributes(context, attrs);
			}

			initPaint();
			initLayoutParams();
			createRings();
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadarLayout);
		// Read by position in the styleable array (0 colour through 5 maxScale). The defaults are
		// 64px, 850ms, 2 rings and a 4× scale.
		color = a.getColor(0, DEFAULT_COLOR);
		borderWidth = a.getDimension(1, 0.0f);
		radius = (int) a.getDimension(2, 64);
		duration = a.getInt(3, 850);
		ringCount = a.getInt(4, 2);
		maxScale = a.getFloat(5, 4f);
		a.recycle();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// borderWidth is set to 0 after the attributes are read, so both the ring size and the
		// drawn circle depend on radius alone.
		borderWidth = 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}

	private void initLayoutParams() {
		// Example: radius 64 gives a 128 × 128px square.
		int width = (int) (2 * (radius + borderWidth));
		ringParams = new LayoutParams(width, width);
		// -1 is RelativeLayout's TRUE value for a rule without an anchor.
		ringParams.addRule(CENTER_IN_PARENT, -1);
	}

	private void computeDelay() {
		// Made in code, no attributes are read and ringCount stays 0: no rings, so no gap.
		delayStep = ringCount == 0 ? 0 : duration / ringCount;
	}

	private void createRings() {
		// The delay must be computed before the ring animators are built, because addRingAnimators
		// reads it.
		computeDelay();
		setupAnimatorSet();
		for (int i = 0; i < ringCount; i++) {
			RadarView ring = new RadarView(getContext());
			addView(ring, ringParams);
			addRingAnimators(ring, i);
		}
		// All the animators start together. The stagger comes only from each one's start delay.
		animatorSet.playTogether(animators);
	}

	// -------------------------------------------------
	// 核心方法
	// -------------------------------------------------

	public void updateSize(float size, float maxRatio) {
		// The rings and animators of the old size go; a running pulse goes on with the new ones.
		boolean wasRunning = isRunning();
		// The old set is ended while its rings are still attached, then the rings and animators
		// are discarded.
		stop();
		removeAllViews();
		animators.clear();
		animatorSet = new AnimatorSet();
		this.maxScale = maxRatio;
		// size is the new base radius in pixels, and maxRatio is how far each ring grows.
		this.radius = size;
		initLayoutParams();
		createRings();
		if (wasRunning) {
			start();
		}
	}

	/**
	 * 配置动画集合
	 */
	private void setupAnimatorSet() {
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	private void addRingAnimators(RadarView ring, int i) {

		// Example: with radius 64 and maxScale 4, a ring grows from 128px to 512px across while
		// its alpha falls from 0.5 to 0.
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ring, "scaleX", new float[]{1.0F, maxScale});
		scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
		// Ring i starts i × delayStep later. With the defaults, ring 0 starts at 0 and ring 1 at
		// 425ms, so the pulses alternate.
		scaleXAnimator.setStartDelay(i * delayStep);
		scaleXAnimator.setDuration(duration);
		animators.add(scaleXAnimator);

		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ring, "scaleY", new float[]{1.0F, maxScale});
		scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
		scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		scaleYAnimator.setStartDelay(i * delayStep);
		scaleYAnimator.setDuration(duration);
		animators.add(scaleYAnimator);

		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ring, "alpha", new float[]{0.5F, 0.0F});
		alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
		alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		alphaAnimator.setInterpolator(new DecelerateInterpolator());
		alphaAnimator.setDuration(duration);
		alphaAnimator.setStartDelay(i * delayStep);
		animators.add(alphaAnimator);

	}
}
