/*
 * Hosts the speed-order form page. It embeds SpeedOrderFragment, lets the fragment enable or
 * disable the submit button through a status listener, and sends the user on to
 * SpeedOrderProcessActivity. On create it asks the service whether the current user has a waiting
 * order. If the AWatingOrder reply carries one of type 0, the page jumps straight to the process
 * screen and closes. Each resume reloads the fragment's game list and shows a refund notice while
 * the manager's refunded flag is set.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.auth.AuthManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.manager.SpeedOrderService;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.user.UserManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.order.speedorder.listener.OrderStatusListener;
import com.yy.peiwan.order.speedorder.presenter.SpeedOrderPresenter;
import com.yy.peiwan.util.NavigationUtils;

/**
 * Description 快速匹配下单页
 */

public class SpeedOrderActivity extends BaseMvpActivity {

	private SpeedOrderFragment fragment;
	private TextView submitButton;

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_order);
		submitButton = findViewById(R.id.submit_btn);
		// Created before initViews, which attaches the fragment and sets its status listener.
		fragment = SpeedOrderFragment.newInstance();
		initViews();
		Long userId = 0L;
		if (UserManager.getInstance().getCurrentUser() != null) {
			userId = UserManager.getInstance().getCurrentUser().userId;

			// Sent only when a user is signed in; the answer arrives in AWatingOrder.
			SpeedOrderService.getInstance().requestWaitingOrder(userId, 0);
		}
		// Clears the refunded flag here, so onResume shows the refund notice only if the flag is
		// set after this point.
		SpeedOrderManager.getInstance().setRefunded(false);
	}

	public void initViews() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0601", "0001");
				// The checks run in order: network, then login, then waiting players. A failed
				// network check stops silently apart from its toast, and a failed login check
				// opens the login screen.
				if (!checkNetworkWithToast()) {
					return;
				}

				if(!AuthManager.getInstance().isLoggedIn()) {
					NavigationUtils.toLoginFromSplash(getContext(), false);
					return;
				}

				// With waiting players, the selected game goes to the process activity as
				// cur_game, and the fragment records its options after navigation starts.
				// Otherwise a tip dialog suggests the home page, and confirming it does nothing.
				if (fragment.hasWaitingPlayers()) {
					Intent intent = new Intent(v.getContext(), SpeedOrderProcessActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("cur_game", fragment.getSelectedContent());
					intent.putExtras(b);
					NavigationUtils.startActivityWithSlide(v.getContext(), intent);
					fragment.recordOptions();
				} else {
					((BaseActivity) v.getContext()).getPicCodeDialog().showTipDialog("没有空闲中的小伙伴，去首页看看吧", true, new ConfirmDialog.ConfirmCallback() {
						@Override
						public void onConfirm() {

						}
					});
				}

			}
		});
		// The fragment gets type 0 as its argument before it is attached. commitAllowingStateLoss
		// lets the replace go through even after the activity state has been saved.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		fragment.setArguments(bundle);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.speed_order_root, fragment).commitAllowingStateLoss();
		fragment.setStatusListener(buttonStateListener);
	}

	protected SpeedOrderPresenter newPresenter() {
		return new SpeedOrderPresenter();
	}

	/**
	 * Mirrors the fragment's enabled state on the submit button, with dark text when enabled and
	 * grey text when disabled.
	 */
	OrderStatusListener buttonStateListener = new OrderStatusListener() {


		@Override
		public void onEnabledChanged(boolean enabled) {
			submitButton.setEnabled(enabled);
			if (enabled) {
				submitButton.setTextColor(Color.parseColor("#1d1d1d"));
			} else {
				submitButton.setTextColor(Color.parseColor("#bbbbbb"));
			}
		}
	};

	@NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
	public void AWatingOrder(AWaitOrderBean hasWaitingOrder) {
				// Acts only on a type 0 reply whose first content entry is non-null. That entry's
				// orderId is passed as ORDER_ID and the whole bean as cur_game_wait_order. This
				// page then finishes, so going back does not return to the form.
				if (hasWaitingOrder != null && hasWaitingOrder.content != null && hasWaitingOrder.content.size() > 0
						&& hasWaitingOrder.type == 0 && hasWaitingOrder.content != null && hasWaitingOrder.content.get(0) != null) {
					ToastUtils.show("有未完成订单，请先处理");
					Intent intent = new Intent(this, SpeedOrderProcessActivity.class);
					intent.putExtra("ORDER_ID", hasWaitingOrder.content.get(0).orderId);
					Bundle b = new Bundle();
					b.putSerializable("cur_game_wait_order", hasWaitingOrder);
					intent.putExtras(b);
					NavigationUtils.startActivityWithSlide(this, intent);
					finish();
				}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a current user the page opens login, but the refund check below still runs.
		if(UserManager.getInstance().getCurrentUser() == null) {
			NavigationUtils.toLoginFromSplash(getContext(), false);
		} else {
			if(fragment == null) {
				fragment = SpeedOrderFragment.newInstance();
			}
			fragment.queryGameList();
		}
		if(SpeedOrderManager.getInstance().isRefunded()) {
			// The notice stays until the user confirms it. Confirming clears the manager's flag so
			// the notice does not show again on the next resume.
			getPicCodeDialog().showTipDialogWithFlags("没有匹配到小伙伴，已退款至账户余额", false, false, new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					SpeedOrderManager.getInstance().setRefunded(false);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// closePage runs after the default back handling, so the slide-out-to-bottom animation
		// replaces the default exit transition.
		super.onBackPressed();
		closePage();
	}

	public void closePage() {
		finish();
		overridePendingTransition(R.anim.activity_notmove, R.anim.slide_out_to_bottom);

	}
}
