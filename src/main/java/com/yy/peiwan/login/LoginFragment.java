/*
 * Drives a login screen offering password login, a horizontal gallery of saved accounts and
 * third-party login through ShareSDK. Text watchers keep the login button's look in step with both
 * fields and match the typed name against accountList. Picking or matching an account fills its
 * name, head image and password, and sets currentAccount. A login click either switches to the
 * stored account or starts a fresh passport login, and the auth callbacks (onLoginSucceed,
 * onLoginFail and others) stop loading, then finish the activity or show a toast. onResume chooses
 * what to prefill from the AccountState flags and the yyNumber argument, and a detail-user-info
 * request fills in a missing head image and persists it.
 */
package com.yy.peiwan.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.bumptech.glide.Glide;
import com.yy.android.ShareSDKModel;
import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.recyle.GalleryLayoutManager;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.ui.widget.image.CircleImageView;
import com.yy.common.util.ActivityUtil;
import com.yy.common.util.ClickUtil;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.ContextHolder;
import com.yy.common.util.FileUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthCore;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.auth.account.AccountState;
import com.yy.core.auth.bean.AccountInfo;
import com.yy.core.auth.bean.SavedAccountInfo;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.consts.CoreError;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.yy.core.user.bean.OnlineState;
import com.yy.core.user.bean.UserInfo;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.util.WeChatInstallUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener
{

	private static final String TAG = "LoginFragment";
	private static final String KEY_YY_NUMBER = "key_yy_number";
	private RecyclerView accountRecycler;
	private AccountAdapter accountAdapter;
	public EditText accountEdit;
	public EditText passwordEdit;
	public TextView loginButton;
	private ImageView clearIcon;
	private CircleImageView headImage;
	public View accountContainer;
	private View loginContainer;
	private ActionBar actionBar;
	private TextView findPasswordText;
	private View wechatButton;
	private List<AccountInfo> accountList;
	private View rootView = null;
	private AccountInfo currentAccount = null;
	private String savedPassword = null;
	private boolean yyNumberFilled = false;
	/**
	 * -1 means there is no number to prefill; any other value is written into the account field on
	 * every resume.
	 */
	private long yyNumber;
	/**
	 * Set when a detail request is sent; the first matching response clears it, so only one
	 * handler updates currentAccount.
	 */
	private boolean awaitingDetailInfo = false;
	private DetailUserInfoObserver detailObserver;
	private int lastHeight;
	/**
	 * 30000 by default, raised to 46000 just before a third-party login starts.
	 */
	private long loadingTimeout;
	private PlatformActionListener platformListener;
	/**
	 * Set by PlatformLoginListener.onComplete when a WeChat authorization returns a result.
	 */
	private boolean wechatLoginDone;
	/**
	 * Set only when a WeChat authorization starts; onResume reads it and then clears it together
	 * with wechatLoginDone.
	 */
	private boolean wechatLoginPending;
	private boolean loginInProgress;

	/**
	 * Stores the number in the arguments so that onCreate can read it back, with -1 as the default
	 * when the key is absent.
	 */
	public static LoginFragment newInstance(long yyNumber)
	{
		LoginFragment f = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(KEY_YY_NUMBER, yyNumber);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			yyNumber = arguments.getLong(KEY_YY_NUMBER, -1);
		}
		// The listener holds the fragment only through a WeakReference.
		platformListener = new PlatformLoginListener(this);
		// Pan mode moves the window content when the soft keyboard opens, instead of resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_login_new, container, false);
		// Views must be bound first, because initData loads into headImage and bindListeners
		// attaches to the edit fields.
		bindViews(rootView);
		initData();
		bindListeners();
		return rootView;
	}

	public void bindViews(View v)
	{
		actionBar = (ActionBar) v.findViewById(R.id.action_bar);
		actionBar.setTitleStyle(getResources().getColor(R.color.color_131313), Typeface.DEFAULT_BOLD);
		clearIcon = (ImageView) v.findViewById(R.id.clear_iv);
		headImage = (CircleImageView) v.findViewById(R.id.icon_user_head);
		loginContainer = v.findViewById(R.id.login_container);
		accountContainer = v.findViewById(R.id.account_container);
		accountEdit = (EditText) v.findViewById(R.id.EdtAccount);
		passwordEdit = (EditText) v.findViewById(R.id.EdtPassword);
		loginButton = (TextView) v.findViewById(R.id.btn_login);
		findPasswordText = (TextView) v.findViewById(R.id.find_pass_tv);
		wechatButton = v.findViewById(R.id.wechat_login);
		// WeChat login stays disabled unless the WeChat client is installed.
		wechatButton.setEnabled(WeChatInstallUtil.isWechatInstalled(getActivity()));

		accountRecycler = (RecyclerView) v.findViewById(R.id.recycleView);

		// Needs accountRecycler to be assigned already, since the layout manager attaches to it.
		setupAccountList();
	}

	private void setupAccountList()
	{
		accountAdapter = new AccountAdapter(getActivity());
		accountAdapter.setOnAccountClickListener(new AccountAdapter.OnAccountClickListener()
		{
			@Override
			public void onAccountClick(View v, int position)
			{
				// A tap fills the account and also scrolls the gallery to that item; a selection
				// made by scrolling fills it too.
				fillAccount(accountAdapter.getAccount(position));
				accountRecycler
						.smoothScrollToPosition(position);
			}
		});

		GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(0);
		galleryLayoutManager.attachToRecyclerView(accountRecycler);
		galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(RecyclerView recyclerView, View item, int position)
			{
				fillAccount(accountAdapter.getAccount(position));
			}
		});

		galleryLayoutManager.setItemTransformer(new GalleryItemTransformer());
		accountRecycler.setAdapter((accountAdapter));

		// After a 100 delay, scans the adapter for the first account whose userId equals the
		// logged-in one and scrolls to it; nothing happens if no one is logged in or there is no
		// match.
		getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				AccountInfo current = AuthManager.getInstance().getLoginInfo();
				if (current != null)
				{
					for (int i = 0; i < accountAdapter.getItemCount(); i++)
					{
						AccountInfo accountInfo = accountAdapter.getAccount(i);
						if (current.userId != null && current.userId.equals(accountInfo.userId))
						{
							accountRecycler.smoothScrollToPosition(i);
							return;
						}
					}
				}
			}

		}, 100);

	}

	public void initData()
	{
		loadingTimeout = 30000;
		// An empty URL makes loadHeadImage show the default portrait.
		loadHeadImage("");
	}

	public void bindListeners()
	{
		clearIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				accountEdit.setText("");
			}
		});
		actionBar.setOnTitleClickListener(this);

		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{

			}
		});

		accountEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear icon hides when the field is empty and shows again once any text is
				// present.
				if (s.length() == 0)
				{
					clearIcon.setVisibility(View.INVISIBLE);
				}
				else
				{
					if (!clearIcon.isShown())
					{
						clearIcon.setVisibility(View.VISIBLE);
					}
				}
				updateLoginButton();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit to the name wipes the password and resets the head image. If the
				// trimmed text then equals a saved account's name, that account's password and
				// head are refilled and the gallery scrolls to its index i. Passing false keeps
				// fillAccountInfo from rewriting the name, which would run this watcher again.
				passwordEdit.setText("");
				Glide.a(LoginFragment.this).a(R.drawable.default_portrait).j().a(headImage);
				if (accountList != null)
				{
					int i = 0;
					for (AccountInfo accountInfo : accountList)
					{
						if (s.toString().trim().equals(accountInfo.name))
						{
							currentAccount = accountInfo;
							fillAccountInfo(currentAccount, false);
							loadAccountHead();
							if (accountRecycler != null)
							{
								accountRecycler.smoothScrollToPosition(i);
							}
							break;
						}
						i++;
					}
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				updateLoginButton();
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		loginButton.setOnClickListener(loginClickListener);

		findPasswordText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.info(TAG, "find password click-->");
				if (!CommonUtils.isNetworkAvailable(getActivity()))
				{
					showNetworkErrorDialog();
					return;
				}
				if (!checkNetwork())
				{
					return;
				}
				startActivity(new Intent(getActivity(), FindPasswardAcivity.class));
			}
		});
		wechatButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.info(TAG, "weChatBtn onclick 1");
				// Taps that come within 500 of the previous one are ignored, so a double tap
				// starts only one authorization.
				if (ClickUtil.isFastClick(500))
				{
					return;
				}
				Logger.info(TAG, "weChatBtn onclick 2");
				Glide.b(getContext()).a(R.drawable.default_portrait).j().a(headImage);
				loginWithThirdParty(IAuthCore.ThirdType.WECHAT);
			}
		});
	}

	/**
	 * Both trimmed fields must be non-empty to enable the button: a name of "abc" with a password
	 * of "   " still leaves it unclickable and grey.
	 */
	public void updateLoginButton()
	{
		String acc = accountEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(acc) && !TextUtils.isEmpty(pwd))
		{
			loginButton.setClickable(true);
			// The click listener is attached again each time the button becomes clickable.
			loginButton.setOnClickListener(loginClickListener);
			loginButton.setBackgroundResource(R.drawable.shape_clickable_corner_yellow_bg);
			loginButton.setTextColor(getResources().getColor(R.color.clickable_color_btn_tv));
		}
		else
		{
			loginButton.setClickable(false);
			loginButton.setBackgroundResource(R.drawable.shape_unclickable_corner_bg);
			loginButton.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
		}
	}

	View.OnClickListener loginClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			StatisticsReporter.getInstance().report("1101", "0002");
			Logger.info(TAG, "onLoginClickListener-->");
			ActivityUtil.hideKeyboard(getActivity());
			if (!checkNetwork())
			{
				return;
			}
			// While a session is active, the same button logs out instead of logging in.
			if (AuthManager.getInstance().isLoggedIn())
			{
				AuthManager.getInstance().logout();
			}
			else
			{
				String checkErrorTips = null;
				if (!isInputValid())
				{
					checkErrorTips = getString(R.string.str_uname_or_pwd_error);
					ToastUtils.show(checkErrorTips);
				}
				if (checkErrorTips != null)
				{
					ToastUtils.show(checkErrorTips);
				}
				else
				{
					final String enteredAccountName = accountEdit.getText().toString();
					String password;
					// an empty password field falls back to the saved password
					if (FileUtils.isEmpty(savedPassword) || !"".equals(passwordEdit.getText().toString()))
					{
						password = passwordEdit.getText().toString();
					}
					else
					{
						password = savedPassword;
					}
					// The stored account is reused only when both the name and the password still
					// equal currentAccount's name and encryptedPassword, which is the case for an
					// untouched prefill; any edit leads to a fresh passport login. Both branches
					// then show loading.
					if (currentAccount != null && enteredAccountName.equals(currentAccount.name)
							&& password.equals(currentAccount.encryptedPassword))
					{
						currentAccount.onlineState = OnlineState.Online;
						AuthManager.getInstance().switchAccount(currentAccount);
					}
					else
					{
						AuthManager.getInstance().login(enteredAccountName, password, IAuthCore.LoginType.Passport, OnlineState.Online);
					}
					startLoading();
				}
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

		// A WeChat round trip is settled first: if authorization started but onComplete never ran,
		// loading is stopped.
		handlePendingWechatResult();
		// The register-done and password-reset flags are one-shot. Each is cleared and then the
		// saved phone number is prefilled.
		if (AccountState.getInstance().isRegisterDone())
		{
			AccountState.getInstance().setRegisterDone(false);
			fillSavedAccount();
		}
		else if (AccountState.getInstance().isPasswordReset())
		{
			AccountState.getInstance().setPasswordReset(false);
			fillSavedAccount();
		}
		else
		{
			yyNumberFilled = false;
			// The current login account is loaded only when the container height equals
			// lastHeight.
			if (lastHeight == loginContainer.getHeight())
			{
				loadCurrentAccount();
			}
		}
		// Any pending login is cancelled, and then yyNumber is applied again, overriding any
		// prefill above when it is not -1.
		AuthManager.getInstance().cancelLogin();
		setYyNumber(yyNumber);
	}

	private void handlePendingWechatResult()
	{
		if (wechatLoginPending && !wechatLoginDone)
		{
			stopLoading();
		}
		wechatLoginPending = false;
		wechatLoginDone = false;
	}

	/**
	 * For example, yyNumber 12345 clears both fields, writes "12345" and puts the cursor at
	 * position 5.
	 */
	public void setYyNumber(long yyNumber)
	{
		this.yyNumber = yyNumber;
		if (this.yyNumber != -1)
		{
			clearInputs();
			if (accountEdit != null)
			{
				accountEdit.setText(String.valueOf(this.yyNumber));
				accountEdit.setSelection(String.valueOf(this.yyNumber).length());
				yyNumberFilled = true;
			}
		}
	}

	private void fillSavedAccount()
	{
		String savedAccount = AccountState.getInstance().getPhoneNumber();
		// Only an 11-character value is used; anything else, including null, falls back to the
		// currently logged-in account.
		if (savedAccount != null && savedAccount.length() == 11)
		{
			clearInputs();
			accountEdit.setText(savedAccount);
			accountEdit.setSelection(savedAccount.length());
			yyNumberFilled = true;
		}
		else
		{
			loadCurrentAccount();
		}
	}

	@Override
	public void onLoginStateChange(IAuthCore.LoginState loginState)
	{
		super.onLoginStateChange(loginState);
		onLoginStateUpdate();
	}

	@Override
	public void onLoginSucceed(long nickName)
	{
		super.onLoginSucceed(nickName);
		Logger.info(TAG, "onLoginSucceed, uid = " + nickName);
		// The stored login info replaces currentAccount before the third-party and icon checks
		// read it.
		currentAccount = AuthManager.getInstance().getLoginInfo();
		if (currentAccount.loginType.equals(IAuthCore.LoginType.ThirParty))
		{
			fetchThirdPartyUserInfo();
		}
		if (currentAccount.iconUrl == null)
		{
			// requestDetailUserInfo skips third-party accounts, so this only affects password
			// logins that have no icon URL yet.
			requestDetailUserInfo();
		}
		AccountState.getInstance().setLoginRequired(false);
		CouponManager.getInstance().refresh();
		// Loading is stopped before the hosting activity finishes; getActivity may already be
		// null.
		stopLoading();
		if (getActivity() != null)
		{
			getActivity().finish();
		}
	}

	private void onLoginStateUpdate()
	{

	}

	private void fetchThirdPartyUserInfo()
	{
		// Each supported type maps to its ShareSDK platform, and the callback receives the
		// account's userId and type; any other type is only logged.
		final IAuthCore.ThirdType thirdPartyType = currentAccount.thirdPartyType;
		if (IAuthCore.ThirdType.QQ.equals(thirdPartyType))
		{
			ShareSDKModel.getInstance().getUserInfo(getActivity(), ShareSDKModel.SharePlatform.QQ, new ThirdPartyUserInfoCallback(getActivity(), currentAccount.userId, thirdPartyType)
			);
		}
		else if (IAuthCore.ThirdType.WECHAT.equals(thirdPartyType))
		{
			ShareSDKModel.getInstance().getUserInfo(getActivity(), ShareSDKModel.SharePlatform.Wechat, new ThirdPartyUserInfoCallback(getActivity(), currentAccount.userId, thirdPartyType)
			);
		}
		else if (IAuthCore.ThirdType.SINA.equals(thirdPartyType))
		{
			ShareSDKModel.getInstance().getUserInfo(getActivity(), ShareSDKModel.SharePlatform.Sina_Weibo, new ThirdPartyUserInfoCallback(getActivity(), currentAccount.userId, thirdPartyType)
			);
		}
		else
		{
			Logger.error(TAG, "getThirdPartyUserInfo, wrong thirdType = " + thirdPartyType.toString());
		}
	}

	@Override
	public void onLoginFail(CoreError loginError, IAuthCore.ThirdType thirdType)
	{
		super.onLoginFail(loginError, thirdType);
		String errMsg;
		Logger.warn(TAG, "onLoginFailed " + loginError.code);
		// Loading stops before the message is chosen. Each known code maps to a fixed string,
		// codes 2000 and 2001 also clear the password, and other codes show the server's message.
		stopLoading();
		switch (loginError.code)
		{
		case 1000:
			errMsg = getString(R.string.str_join_net);
			break;
		case 1002:
			errMsg = getString(R.string.str_timeout);
			break;
		case 2000:
			errMsg = getString(R.string.str_user_not_exist);
			passwordEdit.setText("");
			break;
		case 2001:
			errMsg = getString(R.string.str_password_error);
			passwordEdit.setText("");
			break;
		case 2002:
			errMsg = getString(R.string.str_user_banned);
			break;
		default:
			if (loginError.message.equals(""))
			{
				errMsg = "";
			}
			else
			{
				errMsg = loginError.message;
			}
			break;
		}
		showErrorToast(errMsg);

	}

	@Override
	public void onLogout()
	{
		super.onLogout();
		if (currentAccount != null)
		{
			// Clears the cached account and cancels any pending login so that a later resume
			// starts clean.
			currentAccount.reset();
		}
		AuthManager.getInstance().cancelLogin();
	}

	@Override
	public void onKickOff(byte[] result, int resCode)
	{
		super.onKickOff(result, resCode);
	}

	private void loadCurrentAccount()
	{
		currentAccount = AuthManager.getInstance().getLoginInfo();
		if (currentAccount != null)
		{
			fillAccount(currentAccount);
			loadAccountHead();
		}
	}

	private void loadAccountHead()
	{
		// Head source order: a non-expired iconUrl first, then the URL formatted from an iconIndex
		// above 0 (for example 3), and otherwise a detail-info request.
		if (currentAccount != null && currentAccount.iconUrl != null && !UserManager.getInstance().isIconExpired())
		{
			loadHeadImage(currentAccount.iconUrl);
		}
		else if (currentAccount != null && currentAccount.iconIndex > 0)
		{
			loadHeadImage(BearApp.getInstance().getString(R.string.str_friend_head_index_url_format, currentAccount.iconIndex));
		}
		else
		{
			requestDetailUserInfo();
		}
	}

	private void loadHeadImage(String url)
	{
		// Null or "" shows the default portrait directly; any other URL is loaded with the default
		// portrait resource passed to the loader.
		if (url != null && !url.equals(""))
		{
			ImageLoader.getInstance().loadImage(url,
					headImage,
					ImageConfig.defaultConfig(),
					R.drawable.default_portrait
			);
		}
		else
		{
			headImage.setImageResource(R.drawable.default_portrait);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.info(LoginFragment.this, "onDestroy");
		// The detail observer registers itself when created, so it is removed here in case no
		// response has arrived yet.
		if (detailObserver != null)
		{
			NotificationCenter.INSTANCE.removeObserver(detailObserver);
		}
		if (accountAdapter != null)
		{
			accountAdapter.destroy();
		}
	}

	private void loginWithThirdParty(IAuthCore.ThirdType thirdType)
	{
		ActivityUtil.hideKeyboard(getActivity());
		if (!checkNetwork())
		{
			return;
		}
		// The type must be recorded before authorizing, because PlatformLoginListener.onComplete
		// reads it back through getThirdType.
		AuthManager.getInstance().loginThird(thirdType);
		if (thirdType.equals(IAuthCore.ThirdType.QQ))
		{
			ShareSDKModel.getInstance().authorize(ContextHolder.getInstance().getContext(), ShareSDKModel.SharePlatform.QQ, platformListener);
		}
		else if (thirdType.equals(IAuthCore.ThirdType.SINA))
		{
			ShareSDKModel.getInstance().authorize(ContextHolder.getInstance().getContext(), ShareSDKModel.SharePlatform.Sina_Weibo, platformListener);
		}
		else if (thirdType.equals(IAuthCore.ThirdType.WECHAT))
		{
			// Only WeChat sets the pending flag that onResume checks after the user returns from
			// the WeChat app.
			wechatLoginPending = true;
			ShareSDKModel.getInstance().authorize(ContextHolder.getInstance().getContext(), ShareSDKModel.SharePlatform.Wechat, platformListener);
		}
		loadingTimeout = 46000;
		startLoading();
	}

	@Override
	public void onClick(View v)
	{
		if (v == actionBar.getLeftView())
		{
			getActivity().finish();
		} else if (v == actionBar.getRightView())
		{
			Logger.info(TAG, "Register onclick ");
			StatisticsReporter.getInstance().report("1101", "0003");
			startActivity(new Intent(getActivity(), RegisterActivity.class));
		}
	}

	@Override
	public void onRequestAllAccounts(List<AccountInfo> loginInfoList, CoreError e)
	{
		super.onRequestAllAccounts(loginInfoList, e);
		if (e == null)
		{
			// The list is cached for the account-name watcher as well as handed to the gallery
			// adapter.
			accountList = loginInfoList;
			if (accountAdapter != null)
			{
				accountAdapter.setAccounts(loginInfoList);
			}
			// The single head image shows only when the list is empty; it is hidden when the list
			// is non-empty or null, and shown again on error.
			if (loginInfoList != null && loginInfoList.size() == 0)
			{
				headImage.setVisibility(View.VISIBLE);
			}
			else
			{
				headImage.setVisibility(View.GONE);
			}
		}
		else
		{
			headImage.setVisibility(View.VISIBLE);
			try
			{
				Logger.error(this, "onRequestAllAccounts %s", e.message, e.throwable);
			}
			catch (Exception ex)
			{
				Logger.exception(this, "onRequestAllAccounts", ex);
			}
		}
	}

	private void fillAccount(AccountInfo account)
	{
		fillAccountInfo(account, true);
	}

	/**
	 * A null account or a third-party account fills nothing and clears currentAccount. Otherwise
	 * the name is written when setName is true, with the cursor at its end, or the field is
	 * emptied if the name is empty.
	 */
	private void fillAccountInfo(AccountInfo account, boolean setName)
	{
		if (account != null && !account.loginType.equals(IAuthCore.LoginType.ThirParty))
		{
			if (setName)
			{
				if (!TextUtils.isEmpty(account.name))
				{
					accountEdit.setText(account.name);
					accountEdit.setSelection(account.name.length());
				}
				else
				{
					accountEdit.setText("");
				}
			}
			String defaultHeadPic = "";
			if (account.iconIndex > 0)
			{
				defaultHeadPic = BearApp.getInstance().getString(R.string.str_friend_head_index_url_format, account.iconIndex);
			}
			// An empty iconUrl or the literal text "null" falls back to the iconIndex URL, or to
			// "" when iconIndex is not above 0.
			String headPicPath = !TextUtils.isEmpty(account.iconUrl) && !account.iconUrl.equals("null") ? account.iconUrl : defaultHeadPic;
			ImageLoader.getInstance().loadImage(headPicPath,
					headImage,
					ImageConfig.defaultConfig(),
					R.drawable.default_portrait
			);
			fillPassword(account.encryptedPassword);
		}
		else
		{
			currentAccount = null;
		}
	}

	private void fillPassword(String password)
	{
		// A value longer than 20 characters leaves the field blank, yet savedPassword still keeps
		// it; for example, a 32-character stored value gives an empty field and a 32-character
		// savedPassword.
		if (password != null && password.length() > 20)
		{
			passwordEdit.setText("");
		}
		else
		{
			passwordEdit.setText(password);
		}
		savedPassword = password;
	}

	private void clearInputs()
	{
		// Null checks allow this to run through setYyNumber before the views are bound.
		if (accountEdit != null)
		{
			accountEdit.setText("");
		}
		if (passwordEdit != null)
		{
			passwordEdit.setText("");
		}
		loadHeadImage(null);
	}

	private void showErrorToast(String content)
	{
		ToastUtils.showError(content);
	}

	private void requestDetailUserInfo()
	{
		// Each call creates a new observer that registers itself, and the flag is set only after
		// the request is sent; third-party accounts never request.
		if (currentAccount != null && currentAccount.loginType != IAuthCore.LoginType.ThirParty)
		{
			detailObserver = new DetailUserInfoObserver();
			UserManager.getInstance().requestDetailUserInfo(currentAccount.userId, false);
			awaitingDetailInfo = true;
		}
	}

	private void startLoading()
	{
		// loginInProgress is set before the base class's pending display is triggered.
		loginInProgress = true;
		loadPendingFlag("");
	}

	private void stopLoading()
	{
		hideLoading();
	}

	@Override
	@NotifyObserver(value = IAuthNotify.class, threadMode = ThreadMode.UI)
	public void onShowLoadingProgressbar()
	{
		startLoading();
	}

	@Override
	@NotifyObserver(value = IAuthNotify.class, threadMode = ThreadMode.UI)
	public void onHideLoadingProgressbar()
	{
		stopLoading();
	}

	@NotifyObserver(value = IUserNotify.class)
	public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean succeeded, CoreError e)
	{
		if (e == null)
		{
			if (userInfo == null)
			{
				Logger.warn(this, "onRequestDetailUserInfo with null!");
			}
			if (accountAdapter != null)
			{
				accountAdapter.updateUserInfo(userInfo);
			}
			if (currentAccount != null && userInfo != null && uid == currentAccount.userId && awaitingDetailInfo)
			{
				awaitingDetailInfo = false;
				if (userInfo.iconIndex == 0)
				{
					currentAccount.iconUrl = userInfo.iconUrl_100_100;
				}
				else
				{
					currentAccount.iconIndex = userInfo.iconIndex;
					currentAccount.iconUrl = BearApp.getInstance().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex);
				}
				loadHeadImage(currentAccount.iconUrl);
				AuthManager.getInstance().saveLoginInfo(new SavedAccountInfo(currentAccount));
			}
		}
		else
		{
			Logger.warn(this, "onRequestDetailUserInfo with code:" + e.code);
		}
	}

	public boolean isInputValid()
	{
		return (accountEdit != null
				&& passwordEdit != null
				&& !FileUtils.isEmpty(accountEdit.getText().toString())
				&& !FileUtils.isEmpty(passwordEdit.getText().toString()));
	}

	/**
	 * Shares awaitingDetailInfo with the fragment's own handler, so whichever runs first applies
	 * the icon and the other skips. It sets only iconUrl, leaving iconIndex unchanged.
	 */
	private class DetailUserInfoObserver
	{
		public DetailUserInfoObserver()
		{
			NotificationCenter.INSTANCE.addObserver(this);
		}

		@NotifyObserver(value = IUserNotify.class)
		public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean succeeded, CoreError e)
		{
			if (e == null)
			{
				if (userInfo == null)
				{
					Logger.warn(this, "onRequestDetailUserInfo with null!");
				}
				if (currentAccount != null && userInfo != null && uid == currentAccount.userId && awaitingDetailInfo)
				{
					awaitingDetailInfo = false;
					if (userInfo.iconIndex == 0)
					{
						currentAccount.iconUrl = userInfo.iconUrl_100_100;
					}
					else
					{
						currentAccount.iconUrl = BearApp.getInstance().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex);
					}
					loadHeadImage(currentAccount.iconUrl);
					AuthManager.getInstance().saveLoginInfo(new SavedAccountInfo(currentAccount));
				}
			}
			else
			{
				Logger.warn(this, "onRequestDetailUserInfo with code:" + e.code);
			}
			// Unregisters after the first response of any outcome, so it handles at most one
			// reply.
			NotificationCenter.INSTANCE.removeObserver(this);

		}
	}

	private void showNetworkErrorDialog()
	{
		// Confirming opens the system network settings; cancelling does nothing.
		getDialog().showConfirmDialog(getResources().getString(R.string.str_network_not_available),
				getResources().getString(R.string.str_network_setting),
				getResources().getString(R.string.btn_cancel),
				new ConfirmDialog.ChoiceCallback()
				{
					@Override
					public void onCancel()
					{

					}

					@Override
					public void onConfirm()
					{
						CommonUtils.openNetworkSettings(getActivity());
					}
				});
	}

	/**
	 * Static, with a WeakReference, so the ShareSDK callback does not keep the fragment reachable;
	 * every use checks that the reference is still set.
	 */
	private static class PlatformLoginListener implements PlatformActionListener
	{
		private WeakReference<LoginFragment> fragmentRef;

		public PlatformLoginListener(LoginFragment frag)
		{
			super();
			fragmentRef = new WeakReference<>(frag);
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap)
		{
			// The platform's stored user id, token and name are passed straight to loginWithThird.
			// For WeChat it also passes the fixed value shown as the url argument, and empty
			// strings for all other types.
			String userId = platform.getDb().getUserId();
			String token = platform.getDb().getToken();
			String userName = platform.getDb().getUserName();
			IAuthCore.ThirdType thirdType = AuthManager.getInstance().getThirdType();
			if (IAuthCore.ThirdType.WECHAT.equals(thirdType))
			{
				LoginFragment fragment = fragmentRef.get();
				if (fragment != null)
				{
					// Marks WeChat as completed so that onResume does not stop the loading display
					// this login started.
					fragment.wechatLoginDone = true;
				}
			}
			Logger.info(this, "onComplete platform=%s userId=%s thirdType=%s", platform, userId, thirdType);
			String head, url, desc;
			if (IAuthCore.ThirdType.WECHAT.equals(thirdType))
			{
				head = "";
				url = "wechatU";
				desc = "";
			}
			else
			{
				head = "";
				url = "";
				desc = "";
			}
			AuthManager.getInstance().loginWithThird(userName, head, url, token, userId, thirdType, desc);
		}

		private void hideLoadingOnUi()
		{
			LoginFragment fragment = fragmentRef.get();
			if (fragment != null)
			{
				fragment.stopLoading();
			}
		}

		@Override
		public void onError(Platform platform, final int i, final Throwable throwable)
		{
			Logger.error(this, "onError %s %d %s", platform, i, throwable);
			LoginFragment fragment = fragmentRef.get();
			// The callback may arrive after the fragment or its activity is gone, and then it is
			// ignored.
			if (fragment == null || fragment.getActivity() == null)
			{
				return;
			}
			// Hiding the loading display touches views, so it is posted to the UI thread.
			fragment.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (throwable instanceof WechatClientNotExistException)
					{
					}
					hideLoadingOnUi();
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int i)
		{
			Logger.info(this, "onCancel platform" + platform);
			// A cancel is treated like an error: the loading display is hidden on the UI thread
			// when the fragment is still attached.
			LoginFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.getActivity() == null)
			{
				return;
			}
			fragment.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					hideLoadingOnUi();
				}
			});
		}
	}
}
