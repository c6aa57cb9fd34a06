/*
 * Builds the home screen: a HomeTabFragment child sits under an AppBarLayout whose toolbar holds
 * search, avatar and logo buttons. Pull callbacks stretch the toolbar. Once its height passes
 * toolBarHeight + 10, the buttons are hidden and a frame animation appears in buddyIcon; on
 * release, a ValueAnimator grows the toolbar to toolBarMaxHeight or shrinks it back. The toolbar
 * height is shared state written by both the pull code and heightAnimator, so each new pull
 * cancels any running height animation. The avatar comes from cached user info at view creation
 * and after login, and is refreshed when the detail-info notification for the logged-in uid
 * arrives.
 */
package com.yy.peiwan.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.mobile.image.CircleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.config.AppConfig;
import com.yy.core.auth.AuthManager;
import com.garvato.core.CoreError;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.home.presenter.MainPresenter;
import com.yy.peiwan.home.view.HomeMainTab;
import com.yy.peiwan.home.view.RefreshRecycleView;
import com.yy.peiwan.ui.activity.ChannelSearchActivity;

public class NewMainFragment extends BaseMvpFragment implements View.OnClickListener, ActivityCallbacks,
		LoginListener, HomeMainTab {
	private AppBarLayout appBarLayout;
	private HomeTabFragment contentFragment;
	private MainListener mainListener;
	private View searchButton;
	private CircleImageView headView;
	private View logoView;
	private Toolbar toolbar;
	private ImageView buddyIcon;
	private ValueAnimator heightAnimator;
	private AnimationDrawable loadingAnimation;
	private long lastClickTime;

	@Override
	public boolean handleBackPressed() {
		return false;
	}

	@Override
	public boolean handleMenuPressed() {
		return false;
	}

	@Override
	public void onViewAttached(View view) {

	}

	@Override
	public void onViewDetached(View view) {

	}

	/**
	 * Grows or shrinks the toolbar while pulling; returns 0 once it is clamped to its normal height.
	 */
	@Override
	public int onPullDistanceChanged(int progress) {
		// Starts at 1 and drops to 0 only in the branch that clamps the height.
		int top = 1;
		ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
		// Changes the height in place, then tests it with progress added again. For example, with
		// toolbar height H and progress 6, the height becomes H+6 and the test sees H+12 > H+10,
		// so the buttons hide.
		lp.height += progress;
		if (lp.height + progress > RefreshRecycleView.toolBarHeight + 10) {
			if (buddyIcon.getVisibility() == View.GONE) {
				setButtonsVisible(false);
				showLoadingIcon();
			}
		} else {
			if (buddyIcon.getVisibility() == View.VISIBLE) {
				setButtonsVisible(true);
				hideLoadingIcon();
			}
			if (lp.height + progress <= RefreshRecycleView.toolBarHeight) {
				top = 0;
				lp.height = RefreshRecycleView.toolBarHeight;
			}
		}

		// While the finger is down, the loading icon shows but does not animate; the frame
		// animation only starts from onPullReleased.
		if (buddyIcon.getVisibility() == View.VISIBLE && loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}

		// Removes the update listener before cancelling, so a running settle animation cannot
		// overwrite the height set by this pull.
		if (heightAnimator != null && heightAnimator.isRunning()) {
			heightAnimator.removeAllUpdateListeners();
			heightAnimator.cancel();
		}
		// Editing LayoutParams in place does not trigger a new layout, so it is requested
		// explicitly.
		toolbar.requestLayout();
		return top;
	}

	@Override
	public void onPullReleased(int progess) {

		if (toolbar.getLayoutParams().height > RefreshRecycleView.toolBarHeight + 10) {
			if (buddyIcon.getVisibility() == View.GONE) {
				setButtonsVisible(false);
				showLoadingIcon();
			}
			// Relies on loadingAnimation having been created by showLoadingIcon when the icon
			// first became visible.
			if (!loadingAnimation.isRunning()) {
				startLoadingAnimation();
			}
		}

		// Progress 1 expands the toolbar to its maximum height. Progress 2 collapses it back, but
		// only when it is taller than the normal height. Any other value only starts the loading
		// animation.
		if (progess == 1) {
			startHeightAnimation(toolbar.getLayoutParams().height, RefreshRecycleView.toolBarMaxHeight, toolbar, null);
		}
		if (progess == 2 && toolbar.getLayoutParams().height > RefreshRecycleView.toolBarHeight) {
			startHeightAnimation(toolbar.getLayoutParams().height, RefreshRecycleView.toolBarHeight, toolbar, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Android also calls onAnimationEnd after a cancel from onPullDistanceChanged,
					// so this height check decides whether the buttons come back.
					if (toolbar.getLayoutParams().height < RefreshRecycleView.toolBarHeight + 10) {
						if (buddyIcon.getVisibility() == View.VISIBLE) {
							setButtonsVisible(true);
							hideLoadingIcon();
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}

	/**
	 * Replaces heightAnimator with a new 300 ms accelerate-decelerate animation, so later pulls
	 * cancel this newest run. Each frame writes the animated int into the view's height and lays
	 * it out again.
	 */
	private void startHeightAnimation(int startValue, int endValue, ViewGroup viewGroup, Animator.AnimatorListener listener) {
		heightAnimator = ValueAnimator.ofInt(startValue, endValue);
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				if (viewGroup != null) {
					viewGroup.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
					viewGroup.requestLayout();
				}
			}
		});
		if (listener != null) {
			heightAnimator.addListener(listener);
		}

		heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		heightAnimator.setDuration(300).start();
	}

	@Override
	protected BasePresenter createPresenter() {
		return createMainPresenter();
	}

	/**
	 * Protected factory so a subclass can supply a different MainPresenter.
	 */
	protected MainPresenter createMainPresenter() {
		return new MainPresenter();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mainListener stays null unless the host activity implements MainListener, in which case
		// the menu opening and fragment registration are skipped.
		if (context != null && context instanceof MainListener) {
			this.mainListener = (MainListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_main, container, false);
		// Views are bound before registerMainListener hands this fragment to the activity, so the
		// activity never sees unbound views.
		initViews(rootView);
		registerMainListener();
		initData();
		return rootView;
	}

	public void setStatusBarTint(boolean isUp) {
	}

	public void initViews(View rootView) {
		// Makes the status bar translucent on Lollipop and later so the toolbar can draw beneath
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setStatusBarTint(false);

		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);//toolbar
		toolbar.setTitle("");
		buddyIcon = (ImageView) rootView.findViewById(R.id.iv_buddy);
		appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
		// Reuses a child fragment the manager already holds under this tag, so a recreated view
		// does not add a second content fragment.
		contentFragment = (HomeTabFragment) getChildFragmentManager().findFragmentByTag("content_fragment_tag");
		boolean addContent = contentFragment == null;
		if (addContent) {
			contentFragment = HomeTabFragment.newInstance(-1L);
		}
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The child accepts touches only while the app bar is fully expanded, i.e. at
				// offset 0.
				if (verticalOffset == 0) {
					contentFragment.setTouchEnabled(true);
				} else {
					contentFragment.setTouchEnabled(false);
				}
			}
		});
		if (addContent) {
			getChildFragmentManager().beginTransaction().add(R.id.content_layout, contentFragment, "content_fragment_tag").commitAllowingStateLoss();
		}

		searchButton = rootView.findViewById(R.id.toolbar_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), ChannelSearchActivity.class));
			}
		});
		headView = (CircleImageView) rootView.findViewById(R.id.toolbar_head);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mainListener != null) {
					mainListener.openMenu(true);
				}
			}
		});
		UserInfo userInfo = UserManager.getInstance().getCurrentUserInfo();
		if (userInfo != null) {
			String icon = userInfo.iconUrl_100_100;
			// The avatar is loaded only when the cached URL is non-empty; otherwise headView keeps
			// whatever the layout gives it.
			if (!CollectionUtils.isEmpty(icon)) {
				ImageLoader.getInstance().loadImage(icon, headView, ImageConfig.defaultConfig(), R.drawable.default_portrait, R.drawable.default_portrait);
			}
		}
		logoView = rootView.findViewById(R.id.toolbar_logo);
		// a second tap on the logo within one second scrolls back to the top
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A value of 0 means no first tap is pending. Taps at 0 ms and 800 ms scroll to
				// the top; a tap 1500 ms after the first one starts a new pair instead.
				if (lastClickTime == 0) {
					lastClickTime = System.currentTimeMillis();
				} else {
					long thisClickTime = System.currentTimeMillis();
					if (thisClickTime - lastClickTime <= 1000) {
						scrollToTop();
						// Resetting to 0 makes a third quick tap count as the first of a new pair.
						lastClickTime = 0;
					} else {
						lastClickTime = System.currentTimeMillis();
					}
				}
			}
		});
	}

	/**
	 * Scrolls the child list and also expands the app bar with animation, so the whole screen
	 * returns to its top.
	 */
	public void scrollToTop() {
		if (contentFragment != null) {
			contentFragment.scrollToTop();
		}
		appBarLayout.setExpanded(true, true);
	}

	public void initData() {
		Logger.info("MainFragment", "initData");
		// Writes "1" only when no load flag has been stored yet.
		if (TextUtils.isEmpty(AppConfig.getLoadFlag())) {
			AppConfig.setLoadFlag("1");
			Logger.info("MainFragment", "load again");
		}
	}

	public void registerMainListener() {
		if (mainListener != null) {
			mainListener.attachFragment(this);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLoginSucceed(long uid) {
		super.onLoginSucceed(uid);
		// The cached avatar is shown at once, and a detail request follows whose answer arrives
		// through onRequestDetailUserInfo.
		loadUserInfo(uid);
	}

	@Override
	public void onLogout() {
		if (headView != null) {
			headView.setImageResource(R.drawable.default_portrait);
		}
	}


	private void loadUserInfo(long loginUid) {
		UserInfo cacheInfo = UserManager.getInstance().getCurrentUserInfo();
		Logger.debug("MainFragment", "loadUserInfo mCacheInfo=" + cacheInfo);
		loadHeadIcon(cacheInfo);
		// The network state is passed along with the request for the current user's details.
		boolean isOnline = CommonUtils.isNetworkAvailable(getActivity());
		UserManager.getInstance().requestDetailUserInfo(AuthManager.getInstance().getUserId(), isOnline);
	}

	private void loadHeadIcon(UserInfo info) {
		if (info == null) {
			return;
		}
		String headIconURL = AuthManager.getInstance().getHeadIconUrl(info);
		ImageLoader.getInstance().loadImage(headIconURL, headView, ImageConfig.defaultConfig(), R.drawable.default_portrait, R.drawable.default_portrait);
	}

	private void startLoadingAnimation() {
		loadingAnimation.start();
	}

	/**
	 * Builds the animation only once and attaches it to buddyIcon, so later shows reuse it. Frames
	 * loading_0 to loading_13 are looked up by name, each lasting 150 ms, for a 2.1 s loop that
	 * repeats.
	 */
	private void initLoadingAnimation() {
		if (loadingAnimation == null) {
			loadingAnimation = new AnimationDrawable();
			for (int i = 0; i < 14; i++) {
				int resId = getResources().getIdentifier("loading_" + i, "drawable", getContext().getPackageName());
				Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
				loadingAnimation.addFrame(drawable, 50 * 3);
			}
			buddyIcon.setImageDrawable(loadingAnimation);
			loadingAnimation.setOneShot(false);
		}
	}

	@NotifyObserver(value = IUserNotify.class)
	public void onRequestDetailUserInfo(long uId, UserInfo userInfo, boolean isUserSelf, CoreError err) {
		Logger.debug("MainFragment", "onRequestDetailUserInfo userId=" + uId);
		long loginUid = AuthManager.getInstance().getUserId();
		// Ignores notifications for other users. A null userInfo leaves the avatar unchanged,
		// because loadHeadIcon returns early.
		if (uId != loginUid) {
			return;
		}

		loadHeadIcon(userInfo);
	}

	/**
	 * Hidden buttons use INVISIBLE rather than GONE, so they keep their space in the toolbar
	 * layout while the loading icon shows.
	 */
	public void setButtonsVisible(boolean visible) {
		if (visible) {
			searchButton.setVisibility(View.VISIBLE);
			headView.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.INVISIBLE);
			headView.setVisibility(View.INVISIBLE);
			logoView.setVisibility(View.INVISIBLE);
		}
	}

	private void showLoadingIcon() {
		buddyIcon.setVisibility(View.VISIBLE);
		initLoadingAnimation();
	}

	private void hideLoadingIcon() {
		buddyIcon.setVisibility(View.GONE);
		// The icon can be hidden before the animation was ever built, hence the null check.
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.info("MainFragment", "newMainFragment hidden  --> " + hidden);
		// Forwards the hidden state to the child fragment, which initViews must already have set.
		contentFragment.setHiddenState(hidden);
		if (hidden) {
			setStatusBarTint(true);
		} else {
			setStatusBarTint(false);
		}
	}


}
