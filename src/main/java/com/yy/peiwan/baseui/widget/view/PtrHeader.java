/*
 * Draws a pull-to-refresh header that switches between a pull-down hint image, a release hint
 * image and a spinning loading image as the refresh frame reports progress through PtrUIHandler
 * callbacks. showLoading sets isRefreshing and hideLoading clears it. While it is set,
 * onUIPositionChange leaves the hint images alone, so they stay hidden during loading. Begin shows
 * the spinner, reset and complete hide it, and prepare shows the pull-down hint again.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新View
 */
public class PtrHeader extends FrameLayout implements PtrUIHandler {

	private TurningImageView loadingImage;
	ImageView upImage;
	ImageView downImage;
	/**
	 * True from refresh begin until reset or complete. While it is true, position changes do not
	 * touch either hint image.
	 */
	boolean isRefreshing = false;

	/**
	 * For a header made in code (set with PtrFrameLayout.setHeaderView).
	 */
	public PtrHeader(Context context) {
		this(context, null);
	}

	public PtrHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public PtrHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	protected void initView(AttributeSet attrs) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ptr_headerview, this);
		loadingImage = (TurningImageView) view.findViewById(R.id.pull_loading_image);
		upImage = (ImageView) view.findViewById(R.id.loading_up_iv);
		downImage = (ImageView) view.findViewById(R.id.loading_down_iv);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		Logger.info(this, "onUIReset = ");
		hideLoading();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		Logger.info(this, "onUIRefreshPrepare = ");
		// The pull-down hint is shown here without checks. Position changes then keep it or swap
		// it for the release hint.
		upImage.setVisibility(View.INVISIBLE);
		downImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		Logger.info(this, "onUIRefreshBegin = ");
		showLoading();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		Logger.info(this, "onUIRefreshComplete = ");
		hideLoading();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		final float currentPercent = ptrIndicator.getCurrentPercent();
		Logger.info(this, "onUIPositionChange = " + currentPercent);
		// The hint switches when the percent is above 1.2. At 1.3, 1.3 / 1.2 is about 1.08, so the
		// release hint shows. At 1.1 the ratio is about 0.92, so the pull-down hint stays.
		if (!isRefreshing) {
			// 超过刷新位置时显示松手提示图，否则显示下拉提示图
			if ((currentPercent / 1.2) > 1) {
				// Each image changes visibility only when its isShown state differs. isShown is
				// also false when an ancestor is not visible.
				if (!upImage.isShown()) {
					upImage.setVisibility(View.VISIBLE);
				}
				if (downImage.isShown()) {
					downImage.setVisibility(View.INVISIBLE);
				}

			} else {
				if (upImage.isShown()) {
					upImage.setVisibility(View.INVISIBLE);
				}
				if (!downImage.isShown()) {
					downImage.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Both hint images are hidden so that only the spinner shows while loading runs.
	 */
	private void showLoading() {
		isRefreshing = true;
		upImage.setVisibility(View.INVISIBLE);
		downImage.setVisibility(View.INVISIBLE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startTurning();
	}

	/**
	 * The hint images are not restored here. The next prepare or position change sets them again.
	 */
	private void hideLoading() {
		isRefreshing = false;
		loadingImage.stopTurning();
		loadingImage.setVisibility(View.INVISIBLE);
	}

}
