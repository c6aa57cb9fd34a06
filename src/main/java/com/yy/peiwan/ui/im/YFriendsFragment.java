/*
 * Hosts a two-page pager with a tab strip, a floating add button and a network status bar.
 * onCreateView must bind views before building the pager, because initPagerAndTabs reads the bound
 * fields and creates the IM login listener that onCreateView then registers. That listener is
 * removed in onDestroy. onResume and onConnectivityChange show or hide the status bar and can set
 * networkAvailable to false. A tap on the bar then either starts an IM login again or opens the
 * system settings. Unread counts from the core and from event callbacks are kept in unreadCount,
 * and showUnreadHint only logs them.
 */
package com.yy.peiwan.ui.im;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.pager.PagerFragment;
import com.yy.peiwan.ui.widget.pager.SelectedViewPager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.IImMineMessageCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.privatemsg.IPrivateMsgDbClient;
import com.garvato.core.privatemsg.PrivateMsgInfo;
import com.garvato.core.utils.IConnectivityCore;

public class YFriendsFragment extends BaseFragment implements View.OnClickListener {

	private ChatPagerAdapter pagerAdapter;
	private View addButton;
	private SelectedViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private Object imStateListener;
	private RecycleImageView netWifiIcon;
	private TextView connectStatusText;

	private long unreadCount = 0;
	public boolean networkAvailable = false;

	public static YFriendsFragment newInstance() {
		YFriendsFragment f = new YFriendsFragment();
		return f;
	}
	/**
	 * The null check covers calls made before onCreateView has run. Indexes other than 0 and 1 are
	 * ignored.
	 */
	public void toTab(int index){
		if(viewPager == null)return;
		switch (index){
			case 0:
				viewPager.setCurrentItem(0);
				break;
			case 1:
				viewPager.setCurrentItem(1);
				break;
		}
	}


@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_main_y_friends, container, false);
		bindViews(root);
		initPagerAndTabs();
		// imStateListener is non-null at this point only because registerImListener already ran
		// inside initPagerAndTabs.
		CoreManager.addClient(imStateListener);
		return root;
	}

	private void bindViews(View root) {
		tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.friends_group_msg);
		viewPager = (SelectedViewPager) root.findViewById(R.id.y_friends_pager);
		addButton = root.findViewById(R.id.add_btn);
		// internetStatusBar is declared near the end of the class. initPagerAndTabs dereferences
		// it, so bindViews must run first.
		internetStatusBar = root.findViewById(R.id.internet_status_bar);
		initReserved();
	}

	private void initPagerAndTabs() {
		pagerAdapter = new ChatPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 2 keeps both page fragments alive once they have been
		// created.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextColor(getResources().getColor(R.color.text_color_secondary_inverse));
		tabStrip.setPressTextColor(getResources().getColor(R.color.text_color_primary_inverse));
		tabStrip.setIndicatorColor(getResources().getColor(R.color.text_color_primary_inverse));

		// 悬浮button，添加好友或是群
		addButton.setOnClickListener(this);

		// The second setOnClickListener below replaces this one. As a result, taps on the bar
		// reach internetStatusClickListener, not onClick.
		internetStatusBar.setOnClickListener(this);
		netWifiIcon = (RecycleImageView)internetStatusBar.findViewById(R.id.internet_net_wifi);
		ImageLoader.getInstance().loadImage(R.drawable.hello_btn_msg_resend_normal, netWifiIcon, ImageOptions.defaultOptions());
		connectStatusText = (TextView) internetStatusBar.findViewById(R.id.text_change_connect);
		internetStatusBar.setOnClickListener(internetStatusClickListener);

		registerImListener();
	}

	private void initReserved() {
	}

	/**
	 * Any earlier listener is removed before a new one is built, so repeated calls do not leave
	 * two listeners registered. The new listener is only created here, and registration happens in
	 * onCreateView.
	 */
	private void registerImListener() {
		if (imStateListener != null) {
			CoreManager.removeClient(imStateListener);
		}
		// 注册IM事件
		imStateListener = new Object() {
			@CoreEvent(coreClientClass = IImLoginClient.class)
			public void onImStateChange(IImLoginClient.ImState imState) {
				Logger2.error(this, "onImStateChange = " + imState);
			}

			// An already-logged-in report is passed to onImLoginSucceed, which only logs the uid.
			@CoreEvent(coreClientClass = IImLoginClient.class)
			public void onImAlreadyLogin(long uid) {
				onImLoginSucceed(uid);
			}

			@CoreEvent(coreClientClass = IImLoginClient.class)
			public void onImLoginSucceed(long uid) {
				Logger2.error(this, "onImLoginSucceed = " + uid);
			}

			@CoreEvent(coreClientClass = IImLoginClient.class)
			public void onImLoginFail(CoreError error) {
				Logger2.error(this, "onImLoginFail = " + error);
			}

			@CoreEvent(coreClientClass = IImLoginClient.class)
			public void onImLogout() {
				Logger2.error(this, "onImLogout");
			}

			@CoreEvent(coreClientClass = IImLoginClient.class)
			public void onImKickOff() {
				Logger2.error(this, "onImKickOff");
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cached unread count from the core becomes the current value. showUnreadHint acts
		// only when it is positive.
		unreadCount = CoreManager.getCore(IImMineMessageCore.class).requestUnReadCache();
		if (unreadCount > 0) {
			showUnreadHint();
		}

		// This only handles the offline case. Hiding the bar when the network is back is left to
		// onConnectivityChange.
		if (!isNetworkAvailable() && null != internetStatusBar) {
			internetStatusBar.setVisibility(View.VISIBLE);
			if (null != connectStatusText) {
				connectStatusText.setText(R.string.internet_connect_normal);
			}
			networkAvailable = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CoreManager.removeClient(imStateListener);
	}

	@Override
	public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
		super.onConnectivityChange(oldState, newState);
		// Only NetworkUnavailable shows the bar. Every other state hides it and leaves
		// networkAvailable as it was.
		if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
			if (null != internetStatusBar && null != connectStatusText) {
				connectStatusText.setText(R.string.internet_connect_normal);
				internetStatusBar.setVisibility(View.VISIBLE);
				networkAvailable = false;
			}
		} else {
			if (null != internetStatusBar) {
				internetStatusBar.setVisibility(View.GONE);
			}
		}
	}

	//ui
	@Override
	public void onClick(View view) {
		// A user who is not logged in gets the login dialog instead. Pages 0 and 1 both open the
		// add screen in mode 0.
		if (view == addButton) {
			if (isLogined()) {
				if(viewPager.getCurrentItem()==1 || viewPager.getCurrentItem()==0){
					ActivityNavigator.toAddFriendOrGroup(getActivity(), 0, "");
				}else if(viewPager.getCurrentItem()==2){
					ActivityNavigator.toAddFriendOrGroup(getActivity(), 1, "");
				}
			} else {
				showLoginDialog();
			}
		}
	}

	/**
	 * Page 0 is the message fragment and page 1 the friend list. Out-of-range positions fall back
	 * to the message fragment with an empty title.
	 */
	private class ChatPagerAdapter extends FragmentPagerAdapter {
		public ChatPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public PagerFragment getItem(int position) {
			switch (position) {
				case 0:
					return MyMessageFragment.getInstance();
				case 1:
					return MyFriendListFragment.getInstance();
			}
			return MyMessageFragment.getInstance();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return getString(R.string.message);
				case 1:
					return getString(R.string.friends);
			}
			return "";
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/************************* 新消息通知 ************************************/
	@CoreEvent(coreClientClass = IMineMessageClient.class)
	public void onQuestQueryAllMineMessageTipCount(long count, int errorCode) {
		// A nonzero errorCode keeps the previous count. On success, the count reported by the core
		// replaces unreadCount.
		if (errorCode == 0) {
			Logger2.debug(this, "zs --- onQuestQueryAllMineMessageTipCount cout=%s", count);
			unreadCount = count;
			showUnreadHint();
		}
	}

	/**
	 * The count passed in is only logged and is never stored. showUnreadHint re-checks the
	 * existing unreadCount.
	 */
	@CoreEvent(coreClientClass = IPrivateMsgDbClient.class)
	public void onQueryUnreadPrivateMsgCountAndLatestMsg(boolean success, int count, PrivateMsgInfo message) {
		Logger2.debug(this, "onQueryUnreadPrivateMsgCountAndLatestMsg success " + success +", count = " + count + ", msg = " + message);
		if (success) {
			showUnreadHint();
		}
	}


	//互踢消息只在语音频道通知（弹出dialog）
	@CoreEvent(coreClientClass = IGameVoiceClient.class)
	public void onMultiKickNotify(String subSid) {
		// The dialog appears only while this fragment is visible and the voice core reports
		// In_Channel. Confirming it leaves the channel.
		if (isInVoiceChannel() && isVisible()) {
			getDialogManager().showConfirmDialog(getString(R.string.str_kicked_by_other_client),
					false, false, new DialogManager.ConfirmCallback2() {
						@Override
						public void onConfirm() {
							CoreManager.getGameVoiceCore().leaveChannel();
						}
					});
		}
	}

	private boolean isInVoiceChannel() {
		return CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel;
	}

	private void showUnreadHint() {
		if (unreadCount > 0) {
			Logger2.info(this, "has unread msg");
		}
	}

	private View internetStatusBar;
	/**
	 * When networkAvailable is true, the IM login runs only if the last login account exists and
	 * has a nonzero userId. Otherwise the listener tries an explicit wireless settings screen.
	 */
	public View.OnClickListener internetStatusClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(networkAvailable){
				AccountInfo accountInfo= CoreManager.getAuthCore().getLastLoginAccount();
				if(accountInfo!=null&&accountInfo.userId!=0){
					CoreManager.getImLoginCore().login();
				}

			}else{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings"));

				intent.setAction("android.intent.action.VIEW");
				// If that component cannot be resolved, the general settings action is used
				// instead. A failed launch is logged rather than thrown.
				ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(intent, 0);
				if (resolveInfo == null) {
					Logger2.error(this, "resolveActivity null --" + intent);
					intent = new Intent(Settings.ACTION_SETTINGS);
				}
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger2.logThrowable(this, e);
				}
			}
		}
	};

}
