package com.yy.peiwan.ui.splash;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.peiwan.R;

class SplashActivity$2 implements ViewPager.OnPageChangeListener {
	SplashActivity activity;

	private int currentPosition;

	private boolean reachedLastPage;

	@Override
	public void onPageSelected(int position) {
		// The dot at the old position gets the point image and the new one gets the strip.
		// currentPosition starts at 0, the first page.
		ImageView currentDot = activity.dotViews.get(currentPosition);
		ImageView destnationDot = activity.dotViews.get(position);
		ImageLoader.getInstance().loadImage(R.drawable.splash_bottom_point, currentDot, ImageOptions.defaultOptions());
		ImageLoader.getInstance().loadImage(R.drawable.splash_bottom_strip, destnationDot, ImageOptions.defaultOptions());
		currentPosition = position;
	}

	@Override
	public void onPageScrolled(int position, float offset, int arg2) {
		// Position 3 is the last of four pages. The first callback there only sets
		// reachedLastPage. A further scroll on it ends the splash.
		if (reachedLastPage && position + 1 == 4) {
			activity.finishSplash();
		} else {
			reachedLastPage = position + 1 == 4;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
