package com.yy.peiwan.ui.splash;

import android.view.MotionEvent;
import android.view.View;

class SplashActivity$1 implements View.OnTouchListener {
	SplashActivity activity;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Marks the splash view as touched. Returning false lets the touch continue to other
		// handlers.
		activity.splashView.setTouched(true);
		return false;
	}
}
