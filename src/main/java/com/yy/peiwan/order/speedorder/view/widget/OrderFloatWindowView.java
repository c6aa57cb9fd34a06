/*
 * A pull-down notice banner for a message-center push, placed below the status bar. bindInfo fills
 * the title and description, stores the push on the window layout's tag and shows a grab-order
 * button only for module -1. The touch listener tells a swipe from a tap. An upward move runs
 * hideWindow, which slides the banner up, fades it and then dismisses it through
 * SpeedOrderFloatHelper. A tap dismisses the banner, routes the push link with its push id and
 * notifies observers. bindInfo must run first, because the tap path reads the activity and the tag
 * that it sets.
 */
package com.yy.peiwan.order.speedorder.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.msgcenter.IMsgCenterNotify;
import com.yy.core.msgcenter.bean.MsgCenterPushInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.util.router.PushRouter;

import java.lang.reflect.Field;

/**
 * @ModuleDes: 悬浮view
 */
public class OrderFloatWindowView extends LinearLayout {

	/**
	 * Raw screen Y of the previous touch event. It is updated at the end of every onTouch, so a
	 * swipe is judged by the step between two events, not by the distance from the press.
	 */
	private int lastRawY;
	/**
	 * View-relative Y at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	float downY = 0;
	/**
	 * Set by bindInfo. Used as the context for the grab navigation and for push routing.
	 */
	private Activity activity;
	private TextView button;
	private TextView titleView;
	private TextView descView;
	private RelativeLayout windowLayout;
	private Context context;
	public OrderFloatWindowView(Context context) {
		super(context);
		this.context = context;
		 // With a non-null root, inflate attaches the layout and returns the root. contentView is
		 // therefore this view itself, and the params below and the hide animation act on the
		 // whole banner.
		 contentView = LayoutInflater.from(context).inflate(
				R.layout.order_window_layout, this);
		 // The 71dp height is also the distance hideWindow slides the banner up, so the banner
		 // ends just out of sight.
		 LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this.context, 71));
		 // If the status bar lookup fails, the height comes back as -1, and that becomes the
		 // margin.
		 params.topMargin = getStatusBarHeight(this.context);
		 contentView.setLayoutParams(params);
		 button = (TextView) findViewById(R.id.btn);
		 titleView = (TextView) findViewById(R.id.title_tv);
		 descView = (TextView) findViewById(R.id.desc_tv);
		windowLayout = (RelativeLayout) findViewById(R.id.window_rly);
		windowLayout.setOnTouchListener(touchListener);
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int rawY = (int) event.getRawY();
			// The tag is null until bindInfo stores the push, and handlePushClick ignores null.
			MsgCenterPushInfo info = (MsgCenterPushInfo) v.getTag();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: the last event was at rawY 300 and this one is at 285. The step is
					// -15, below -10, so the banner hides. Downward moves, and upward steps of
					// 10px or less, do nothing.
					if (rawY - lastRawY < -10) {
						//往上滑动
						hideWindow();
					}
					break;
				case MotionEvent.ACTION_UP:
					Logger.d("floatwin", "" + Math.abs(event.getY() - downY));
					// Example: down at y 40, up at y 47. The difference is 7, under 10, so this
					// counts as a tap.
					if (Math.abs(event.getY() - downY) < 10) {
						//保证不是滑动行为
						handlePushClick(info);
					}
					break;
				default:
					break;
			}
			lastRawY = rawY;
			// Consuming every event keeps the following ACTION_MOVE and ACTION_UP events coming to
			// this listener.
			return true;
		}
	};

	/**
	 * Refills the banner for a new push. The button listener is replaced on each call, so only the
	 * latest push's order is grabbed.
	 */
	public void bindInfo(Activity activity, MsgCenterPushInfo info) {
		this.activity = activity;
		titleView.setText(info.title);
		descView.setText(info.desc);
		windowLayout.setTag(info);
		windowLayout.setOnTouchListener(touchListener);
		if (info.module == -1) {
			button.setVisibility(VISIBLE);
			button.setText("抢单");
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The banner is dismissed before navigating to the grab flow with the push's
					// orderId, uid and round.
					SpeedOrderFloatHelper.dismissFloat(OrderFloatWindowView.this.context);
					NavigationUtils.toSpeedOrderProcessWithRob(activity, true, info.orderId, info.uid, info.round);
				}
			});
		} else {
			button.setVisibility(GONE);
		}

	}

	/**
	 * Dismisses the banner, opens the push link and reports the click. A null push does nothing.
	 */
	private void handlePushClick(MsgCenterPushInfo msgPush) {
		if (msgPush != null) {
			SpeedOrderFloatHelper.dismissFloat(context);
			String separator = String.valueOf(msgPush.link).contains("?") ? "&" : "?";
			PushRouter.getInstance().route(activity, Uri.parse(msgPush.link + separator + "push_id=" + msgPush.pushId));
			// Observers hear about the click only after routing has been started.
			NotificationCenter.INSTANCE.getObserver(IMsgCenterNotify.class).onPushMsgClick(msgPush);
		}
	}

	View contentView;

	/**
	 * Plays the slide-up and the fade together over 500ms with deceleration. Only when the
	 * animation ends is the inner layout hidden and the float dismissed.
	 */
	public void hideWindow() {
		final ObjectAnimator transY = ObjectAnimator.ofFloat(contentView, "translationY", 0, -DensityUtil.dp2px(context, 71));
		ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(500).setInterpolator(new DecelerateInterpolator());
		animatorSet.playTogether(transY, alpha);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				windowLayout.setVisibility(View.GONE);
				SpeedOrderFloatHelper.dismissFloat(context);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}

	/**
	 * Reads the hidden status_bar_height dimension through reflection and returns its pixel size.
	 * Any exception is logged and -1 is returned.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int statusHeight = -1;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The field holds a resource id, which is converted to an int through its string form.
			int resId = Integer.parseInt(field.get(obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
			Logger.w("OrderFloatWindowView", "getStatusHeight Exception", e1);
		}
		Logger.d("floatwin", "statusHeight-->" + statusHeight);
		return statusHeight;
	}

}
