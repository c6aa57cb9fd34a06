/*
 * Shows the orders that can still be grabbed in the speed-order flow and lets the user grab one.
 * The list starts from the manager's cached orders and is shown through the adapter. It is
 * reloaded by pull-to-refresh, which asks the presenter for available orders. The reply arrives in
 * BCanAcceptOrderList, which replaces the list when the loading flag is set and appends to it
 * otherwise. Tapping a grab button stores the order's fields on the host activity and asks the
 * presenter to grab it; BOrderRobRsp then opens the evaluate page on success or offers a reload.
 * Each listed uid triggers a detail user-info request, and the reply fills in that order's
 * nickname and avatar.
 */
package com.yy.peiwan.order.speedorder.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.garvato.core.CoreError;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SpeedOrderPrefs;
import com.yy.core.speedorder.bean.BOrderAvailableBean;
import com.yy.core.speedorder.bean.BOrderRobBean;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.BiBaseListView;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.order.speedorder.presenter.SpeedOrderAcceptPresenter;
import com.yy.peiwan.order.speedorder.view.adapter.OrderAcceptAdapter;
import com.yy.peiwan.order.speedorder.view.base.BaseSOActivity;
import com.yy.peiwan.order.speedorder.view.widget.SpeedOrderHeadView;
import com.yy.peiwan.util.DensityUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 等待接单页
 */

public class SpeedOrderAcceptFragment extends BaseMvpFragment implements View.OnClickListener {

	/**
	 * Replaced in onCreate by the manager's list, then replaced or extended by later replies; the
	 * same object is handed to the adapter.
	 */
	private List<OrderContent> orderList = new ArrayList<>();
	private PeiClassicFrameLayout ptrFrameLayout;
	private OrderAcceptAdapter adapter;
	private BiBaseListView listView;
	private View rootView;
	private long selectedOrderId;//被选中的订单id

	private Handler handler = new Handler();
	/**
	 * Set to true before a request started by pull-to-refresh or by confirming the "order taken"
	 * dialog. BCanAcceptOrderList reads it to choose between replacing and appending, then clears
	 * it.
	 */
	private boolean loading;

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the orders the manager already holds, so bindAdapter can show them before any
		// refresh.
		orderList = SpeedOrderManager.getInstance().getOrderList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_speed_order_accept, container, false);
		((BaseSOActivity) getActivity()).isOwnerOrder = false;
		initViews(rootView);
		initData();
		return rootView;
	}

	public void initData() {
	}

	private void initViews(View view) {
		ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);
		listView = view.findViewById(R.id.listView);

		// The adapter must exist before bindAdapter attaches it. requestUserInfos runs last so its
		// requests cover the orders already bound.
		setupAdapter();
		bindAdapter();
		setupRefresh();
		requestUserInfos();
	}

	private void setupAdapter() {
		adapter = new OrderAcceptAdapter(getActivity());
		//设置抢单按钮点击事件
		adapter.setOnRobClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Ignores taps once the activity is gone, because the handler casts getActivity()
				// and writes to it.
				if(isActivityAlive()) {
					StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0601", "0005");
					// Each grab button is expected to carry its OrderContent as a tag; an untagged
					// view does nothing.
					OrderContent content = (OrderContent) view.getTag();
					if (content != null) {
						((BSpeedOrderProcessActivity) getActivity()).lastTime = content.uid;
						selectedOrderId = content.orderId;
						((BSpeedOrderProcessActivity) getActivity()).round = content.round;
						((BSpeedOrderProcessActivity) getActivity()).orderOptions = content.options;
						if (presenter != null) {
							// The grab request is sent only when a current user exists; without
							// one the order fields are still saved.
							Long userId = 0L;
							if (UserManager.getInstance().getCurrentUser() != null) {
								userId = UserManager.getInstance().getCurrentUser().userId;
								((SpeedOrderAcceptPresenter) presenter).robOrder(userId, content.orderId);
							}
						}

					}
				}

			}
		});
	}

	private void bindAdapter() {
		listView.setLoadMoreOffset(15);
		listView.setAdapter(adapter);
		// With 3 cached orders, the header tip shows the count 3 and the adapter shows them at
		// once; a null or empty list leaves the adapter empty.
		if (orderList != null && orderList.size() > 0) {
			showOrderCountTip(orderList.size());
			adapter.setData(orderList);
			adapter.notifyDataSetChanged();
		}
	}

	private void setupRefresh() {
		ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				long uid;
				if (presenter != null && UserManager.getInstance().getCurrentUser() != null) {
					// Setting the loading flag makes the next list reply replace the current
					// orders rather than append to them.
					setLoading(true);

					if (UserManager.getInstance().getCurrentUser() != null) {
						// Asks for orders of the game id stored under b_cur_game_id, using the
						// manager's current query parameters.
						uid = UserManager.getInstance().getCurrentUser().userId;
						((SpeedOrderAcceptPresenter) presenter).requestAvailableOrders(uid, SpeedOrderPrefs.getInstance().getValue("b_cur_game_id"), SpeedOrderManager.getInstance().getQueryParam());
					}
				}
			}
		});
	}

	/**
	 * 等待接单列表返回
	 *
	 * @param bOrderAvailableBean
	 */
	@NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
	public void BCanAcceptOrderList(BOrderAvailableBean bOrderAvailableBean) {
		// Replies are ignored while the host's canAccept flag is false.
		if (((BaseSOActivity) getActivity()).canAccept) {//是否还在等待抢单流程内
			// Ends the refresh animation for every reply handled here, including failures and
			// empty lists.
			ptrFrameLayout.refreshComplete();
			// Only a result of 0 counts as success. A null bean or any other result changes
			// nothing beyond stopping the refresh.
			if (bOrderAvailableBean != null && bOrderAvailableBean.result == 0) {
				if (bOrderAvailableBean.content != null && bOrderAvailableBean.content.size() > 0) {
					// After a refresh, 4 incoming orders replace the list, which then holds 4.
					// Without the loading flag they are appended, so 2 existing plus 4 gives 6,
					// and the tip shows 6.
					if (getLoading()) {
						orderList = bOrderAvailableBean.content;

					} else {
						orderList.addAll(bOrderAvailableBean.content);

					}
					setLoading(false);

					showOrderCountTip(orderList.size());
					adapter.setData(orderList);
					adapter.notifyDataSetChanged();
					// Requests detail info for every listed uid again, including uids requested
					// before.
					requestUserInfos();
				} else {
					//没有可接的单子，回到雷达等待界面
					((BSpeedOrderProcessActivity) getActivity()).
							startProcessFragment(SpeedRadarFragment.class, SpeedRadarFragment.class.getSimpleName(), null);
				}
				Logger.debug(this, bOrderAvailableBean.toString());
			}
		}
	}

	/**
	 * Sends one request per order, so a uid that appears twice in the list is requested twice.
	 */
	public void requestUserInfos() {

		if(orderList != null && orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				UserManager.getInstance().requestDetailUserInfo(orderList.get(i).uid, true);
			}
		}
	}

	/**
	 * Sets up the host header for the list view: it hides the middle area and the status view,
	 * shows the bottom area with the count tip, and wires the bottom button. The host must be a
	 * BSpeedOrderProcessActivity.
	 */
	private void showOrderCountTip(int count) {
		((BSpeedOrderProcessActivity) getActivity()).headView.setMidRlyVisibility(View.GONE);
		((BSpeedOrderProcessActivity) getActivity()).headView.setHeadBottomVisibility(View.VISIBLE);
		((BSpeedOrderProcessActivity) getActivity()).headView.setTipText("系统已为你派单" + count + "份");
		((BSpeedOrderProcessActivity) getActivity()).headView.setBottomTipRlyVisibility(View.VISIBLE);
		((BSpeedOrderProcessActivity) getActivity()).headView.setOrderStatusViewRlyVisibility(View.GONE);
		((BSpeedOrderProcessActivity) getActivity()).headView.setBottomBtnClickListener(new SpeedOrderHeadView.OnBottomClickListener() {
			@Override
			public void onBottomClick() {

				// Cancels the match, has the manager schedule a check with the argument 1500, then
				// closes the activity.
				SpeedOrderManager.getInstance().cancelMatch();
				SpeedOrderManager.getInstance().scheduleCheck(1500);
				getActivity().finish();
			}
		});


		//加载背景
		((BaseSOActivity) getActivity()).headView.loadHeadBackground(((BaseSOActivity) getActivity()).bgImage, DensityUtil.dip2px(getActivity(), 102.0F));

	}

	@Override
	public void onClick(View view) {
	}

	protected SpeedOrderAcceptPresenter newPresenter() {
		return new SpeedOrderAcceptPresenter();
	}


	@NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
	public void BOrderRobRsp(BOrderRobBean bOrderRobBean) {
		// A null reply only shows a toast that the order was taken, with no reload.
		if (bOrderRobBean != null ) {
			if (bOrderRobBean.result == 0) {
				((BSpeedOrderProcessActivity) getActivity()).startTime = bOrderRobBean.orderId;
				Bundle bundle = SpeedEvaluateFragment.buildArguments(1, ((BSpeedOrderProcessActivity) getActivity()).lastTime
						,bOrderRobBean.orderId);
				bundle.putInt("game_round", ((BSpeedOrderProcessActivity) getActivity()).round);
				((BSpeedOrderProcessActivity) getActivity()).startProcessFragment(SpeedEvaluateFragment.class, SpeedEvaluateFragment.class.getSimpleName(), bundle);
			} else {
				// Any non-zero result shows a dialog saying the order was taken. Confirming
				// reloads with the loading flag set, so the reply replaces the stale orders.
				getDialog().showTipDialog("订单已被抢", false, new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						long uid;
						if (presenter != null && UserManager.getInstance().getCurrentUser() != null) {
							setLoading(true);
							uid = UserManager.getInstance().getCurrentUser().userId;
							((SpeedOrderAcceptPresenter) presenter).requestAvailableOrders(uid, SpeedOrderPrefs.getInstance().getValue("b_cur_game_id"), SpeedOrderManager.getInstance().getQueryParam());
						}
					}
				});
			}
		} else {

			ToastUtils.show("订单已被抢");
		}
	}

	@NotifyObserver(clientClass = IUserNotify.class, threadMode = ThreadMode.UI)
	public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isFromNet, CoreError error) {
		Logger.info(this, "onRequestDetailUserInfo userId=" + uid);
		// Replies for uids not in the list are ignored. Every order with a matching uid is
		// updated, so several orders from one user all change.
		if (userInfo != null && adapter != null && orderList != null && orderList.size() > 0) {
			boolean isChange = false;
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).uid == uid) {
					isChange = true;
					orderList.get(i).nickName = userInfo.nickName;
					// Takes the first non-empty avatar URL in the order 100x100, base, 144x144,
					// 640x640, or an empty string if all are empty. For example, an empty 100x100
					// URL and a set base URL gives the base URL.
					orderList.get(i).image = CollectionUtils.isEmpty(userInfo.iconUrl_100_100) ?
							(CollectionUtils.isEmpty(userInfo.iconUrl) ?
									(CollectionUtils.isEmpty(userInfo.iconUrl_144_144) ?
											(CollectionUtils.isEmpty(userInfo.iconUrl_640_640) ? ""
													: userInfo.iconUrl_640_640)
											: userInfo.iconUrl_144_144)
									: userInfo.iconUrl)
							: userInfo.iconUrl_100_100;
				}
			}
			// The list is redrawn only when at least one order changed.
			if (isChange) {
				adapter.notifyDataSetChanged();
			}
		}

	}


	public synchronized boolean getLoading() {
		return loading;
	}

	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
