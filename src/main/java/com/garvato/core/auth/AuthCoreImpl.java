package com.garvato.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.SdkHandler;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.bratevik.login.LoginData;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.LoginRequest;
import com.yy.udbauth.AuthEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Signs in through the login module of the session SDK (passport and password) and keeps the
 * login state. The accounts are stored through IAuthDbCore: the last one in preferences, the saved
 * list in the database. The last account signs in again by itself when the core starts, when the
 * network comes back, and on autoLogin.
 */
public class AuthCoreImpl extends AbstractBaseCore implements IAuthCore {

	private static final String TAG = "AuthCoreImpl";

	/** The session answers a login within this time, or it counts as a time-out (1002). */
	private static final long LOGIN_TIMEOUT_MS = 30 * 1000;

	/** Session result codes. */
	private static final int RES_OK = 200;
	private static final int RES_REFUSED = 401;
	private static final int RES_NOT_FOUND = 404;
	/** The password is right and a verification step must follow (its strategy and data come with it). */
	private static final int RES_NEXT_VERIFY = 202;

	/** Login error codes the login pages show. */
	private static final int ERR_NETWORK = 1000;
	private static final int ERR_TIMEOUT = 1002;
	private static final int ERR_MESSAGE = 1005;
	private static final int ERR_USER_NOT_EXIST = 2000;
	private static final int ERR_PASSWORD = 2001;

	private static final String KEY_HAS_BEEN_KICKOFF = "has_been_kickoff";
	private static final String PREFS = "AuthCore";
	private static final String KEY_UNSAVED_UIDS = "unsaved_uids";

	private final IAuthDbCore authDb;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LoginState loginState = LoginState.NotLogin;

	/** Set by cancelLogin and the login timeout: a late success of that login is left again. */
	private boolean loginCancelled;

	private long userId;

	/** The account of the login running or done; null when not logged in. */
	private LastLoginAccountInfo currentAccount;

	private AccountInfo lastLogoutAccount;

	private ThirdType thirdPartyLoginType = ThirdType.None;

	/** Set while the account's verification step runs: the SDK's verify page signs in again with the code. */
	private boolean verifying;

	/** Set for a login autoLogin started: its verification step goes to onNextVerifyByAutoLogin. */
	private boolean byAutoLogin;

	/** Reason of a kick-off not yet answered by an activity; -1 for none. */
	private int pendingKickoffReason = -1;

	private final Runnable loginTimeout = new Runnable() {
		@Override
		public void run() {
			if (loginState == LoginState.Logining) {
				Logger2.warn(TAG, "login time out");
				loginCancelled = true;
				onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_TIMEOUT, "login time out"));
			}
		}
	};

	private final SdkHandler sdkHandler = new SdkHandler(Looper.getMainLooper()) {

		/**
		 * Answer of the session to PassportLoginReq.
		 */
		@SdkHandler.Event(value = 10001)
		public void onLoginRes(LoginEvent.LoginResNGEvent evt) {
			Logger2.info(TAG, "onLoginRes resCode = " + evt.uSrvResCode + ", uid = " + evt.uid + ", state = " + loginState);
			if ((loginState != LoginState.Logining && !verifying) || currentAccount == null) {
				// A cancelled login; the session is left again. A login line B's AuthManager started is not ours to leave.
				if (evt.uSrvResCode == RES_OK && loginState != LoginState.Logined && loginCancelled) {
					loginCancelled = false;
					IProtoMgr.instance().getLogin().sendRequest(new LoginRequest.LogoutReq());
				}
				return;
			}
			handler.removeCallbacks(loginTimeout);
			if (evt.uSrvResCode == RES_OK) {
				onLoginSucceeded(evt.uid);
			} else if (evt.uSrvResCode == RES_NEXT_VERIFY) {
				onNextVerify(evt.verifyStrategy, evt.verifyData);
			} else if (verifying) {
				// a wrong code: the verify page says so and takes another
				Logger2.info(TAG, "verification refused, resCode = " + evt.uSrvResCode);
			} else if (evt.uSrvResCode == RES_REFUSED) {
				onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_PASSWORD, "refused"));
			} else if (evt.uSrvResCode == RES_NOT_FOUND) {
				onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_USER_NOT_EXIST, "no such account"));
			} else {
				onLoginFailed(new CoreError(CoreError.Domain.Auth, evt.uSrvResCode, LoginResCodeUtils.getLoginFailMsg(evt.uSrvResCode)));
			}
		}
	};

	public AuthCoreImpl() {
		authDb = DbManager.getDb(IAuthDbCore.class);
		if (sdkHandlerManager != null) {
			sdkHandlerManager.addHandler(sdkHandler);
		}
		CoreManager.addClient(this);
		startAutoLogin();
	}

	/**
	 * At start the last account signs in again, unless it logged out, chose not to, or was kicked
	 * off.
	 */
	private void startAutoLogin() {
		LastLoginAccountInfo last = authDb.getLastLoginAccount();
		if (last != null && last.autoLogin && !CacheStore.instance().getBoolean(KEY_HAS_BEEN_KICKOFF, false)) {
			Logger2.info(TAG, "auto login at start, uid = " + last.userId);
			handler.post(new Runnable() {
				@Override
				public void run() {
					autoLogin();
				}
			});
		}
	}

	@Override
	public boolean isLogined() {
		return loginState == LoginState.Logined && userId > 0;
	}

	/**
	 * No anonymous accounts are issued by this session, so only a missing uid is anonymous.
	 */
	@Override
	public boolean isAnonymousUser(long userId) {
		return userId <= 0;
	}

	@Override
	public LoginState getLoginState() {
		return loginState;
	}

	/**
	 * The account stays while the network is away (Disconnect); 0 otherwise when not logged in.
	 */
	@Override
	public long getUserId() {
		return isLogined() || loginState == LoginState.Disconnect ? userId : 0;
	}

	@Override
	public String getPassport() {
		return currentAccount != null ? currentAccount.passport : null;
	}

	/**
	 * The ticket (also the web token) is the one the session gave at sign-in; the session issues no
	 * cookie, which is empty while logged in. All are null otherwise.
	 */
	@Override
	public String getTicket() {
		return isLogined() ? LoginData.getInstance().getTicket() : null;
	}

	@Override
	public String getCookie() {
		return isLogined() ? "" : null;
	}

	@Override
	public String getCredit() {
		return currentAccount != null ? currentAccount.credit : null;
	}

	@Override
	public String getWebToken() {
		return getTicket();
	}

	@Override
	public void setCurrentAccountState(UserInfo.OnlineState onlineState) {
		if (currentAccount == null || onlineState == null) {
			return;
		}
		currentAccount.onlineState = onlineState;
		authDb.updateLastLoginAccount(currentAccount);
		if (isLogined()) {
			CoreManager.getImLoginCore().changeOnlineState(onlineState);
		}
	}

	@Override
	public void login(String name, String password, LoginType loginType, UserInfo.OnlineState onlineState) {
		login(name, password, loginType, onlineState, true);
	}

	@Override
	public void login(String name, String password, LoginType loginType, UserInfo.OnlineState onlineState, boolean autoLogin) {
		login(name, password, loginType, onlineState, autoLogin, null, ThirdType.None);
	}

	@Override
	public void login(String name, String password, LoginType loginType, UserInfo.OnlineState onlineState, boolean autoLogin,
			String thirdPartyToken, ThirdType thirdPartyType) {
		Logger2.info(TAG, "login name = " + name + ", type = " + loginType + ", state = " + loginState);
		ThirdType thirdType = thirdPartyType != null ? thirdPartyType : ThirdType.None;
		if (loginState == LoginState.Logining) {
			Logger2.warn(TAG, "login already running");
			return;
		}
		loginCancelled = false;
		if (isLogined()) {
			if (currentAccount != null && name != null && name.equals(currentAccount.name)) {
				notifyClients(IAuthClient.class, "onLoginSucceed", userId);
				return;
			}
			logout();
		}
		LastLoginAccountInfo account = new LastLoginAccountInfo();
		account.name = name;
		account.passport = name;
		account.encryptedPassword = password;
		account.loginType = loginType != null ? loginType : LoginType.Passport;
		account.onlineState = onlineState != null ? onlineState : UserInfo.OnlineState.Online;
		account.autoLogin = autoLogin;
		account.thirdPartyToken = thirdPartyToken;
		account.thirdPartyType = thirdType;
		currentAccount = account;

		if (!isNetworkAvailable()) {
			onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_NETWORK, "network unavailable"));
			return;
		}
		if (name == null || name.length() == 0 || password == null || password.length() == 0) {
			onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_PASSWORD, "empty name or password"));
			return;
		}
		CacheStore.instance().putBoolean(KEY_HAS_BEEN_KICKOFF, false);
		verifying = false;
		byAutoLogin = false;
		setLoginState(LoginState.Logining);
		handler.postDelayed(loginTimeout, LOGIN_TIMEOUT_MS);
		IProtoMgr.instance().getLogin().sendRequest(new LoginRequest.PassportLoginReq(name, password));
	}

	/**
	 * The session has no third-party sign-in, so it fails with a message.
	 */
	@Override
	public void thirdPartyLogin(String openId, String accessToken, String loginName, String avatarUri, String unionId,
			ThirdType thirdType, String thirdName) {
		Logger2.info(TAG, "thirdPartyLogin type = " + thirdType);
		thirdPartyLoginType = thirdType != null ? thirdType : ThirdType.None;
		notifyClients(IAuthClient.class, "onLoginFail",
				new CoreError(CoreError.Domain.Auth, ERR_MESSAGE, "暂不支持第三方帐号登录"), thirdPartyLoginType);
	}

	@Override
	public void autoLogin() {
		LastLoginAccountInfo last = authDb.getLastLoginAccount();
		if (last == null || last.encryptedPassword == null || last.encryptedPassword.length() == 0) {
			Logger2.info(TAG, "autoLogin without a stored account");
			return;
		}
		if (loginState != LoginState.Logining) {
			login(last.name, last.encryptedPassword, last.loginType, last.onlineState, true, last.thirdPartyToken,
					last.thirdPartyType);
			byAutoLogin = loginState == LoginState.Logining;
		}
	}

	@Override
	public void cancelLogin() {
		if (loginState == LoginState.Logining) {
			Logger2.info(TAG, "cancelLogin");
			handler.removeCallbacks(loginTimeout);
			loginCancelled = true;
			currentAccount = null;
			setLoginState(LoginState.NotLogin);
		}
	}

	@Override
	public boolean isDisconnectButHaveLogined() {
		// Signed in, even while the link is down: the screens ask this before any signed-in action.
		return currentAccount != null && (loginState == LoginState.Logined || loginState == LoginState.Disconnect);
	}

	@Override
	public void logout() {
		Logger2.info(TAG, "logout uid = " + userId + ", state = " + loginState);
		handler.removeCallbacks(loginTimeout);
		boolean wasLogined = isLogined() || loginState == LoginState.Disconnect;
		if (currentAccount != null) {
			lastLogoutAccount = new AccountInfo(currentAccount);
			currentAccount.autoLogin = false;
			authDb.updateLastLoginAccount(currentAccount);
		}
		IProtoMgr.instance().getLogin().sendRequest(new LoginRequest.LogoutReq());
		userId = 0;
		currentAccount = null;
		setLoginState(LoginState.NotLogin);
		if (wasLogined) {
			notifyClients(IAuthClient.class, "onLogout");
		}
	}

	@Override
	public long getAnonymousUid() {
		return 0;
	}

	@Override
	public void reLogin(AccountInfo account) {
		if (account == null) {
			return;
		}
		login(account.name, account.encryptedPassword, account.loginType, account.onlineState, true,
				account.thirdPartyToken, account.thirdPartyType);
	}

	/**
	 * Only the last account's credit is known here; it signs in with that account's password.
	 */
	@Override
	public void reLoginByCredit(String credit) {
		LastLoginAccountInfo last = authDb.getLastLoginAccount();
		if (last != null && credit != null && credit.equals(last.credit)) {
			reLogin(last);
		} else {
			notifyClients(IAuthClient.class, "onLoginFail",
					new CoreError(CoreError.Domain.Auth, ERR_USER_NOT_EXIST, "unknown credit"), ThirdType.None);
		}
	}

	@Override
	public void requestAllAccounts() {
		authDb.queryAllAccounts();
	}

	@CoreEvent(coreClientClass = IAuthDbClient.class)
	public void onQueryAllAccounts(List<AccountInfo> accountList, CoreError error) {
		List<AccountInfo> list = null;
		if (accountList != null) {
			Set<String> unsaved = getUnsavedUids();
			list = new ArrayList<AccountInfo>();
			for (AccountInfo info : accountList) {
				if (info != null && !unsaved.contains(String.valueOf(info.userId))) {
					list.add(info);
				}
			}
		}
		notifyClients(IAuthClient.class, "onRequestAllAccounts", list, error);
	}

	@Override
	public void deleteAccount(AccountInfo account) {
		authDb.deleteAccount(account);
	}

	@Override
	public void responseKickoff() {
		pendingKickoffReason = -1;
	}

	@Override
	public void saveLastLoginAccount(LastLoginAccountInfo accountInfo) {
		if (accountInfo == null) {
			return;
		}
		if (currentAccount != null && currentAccount.userId == accountInfo.userId) {
			currentAccount = accountInfo;
		}
		if (getUnsavedUids().contains(String.valueOf(accountInfo.userId))) {
			authDb.updateLastLoginAccount(accountInfo);
		} else {
			authDb.saveLastLoginAccount(accountInfo);
		}
	}

	@Override
	public void clearLastLoginAccount() {
		authDb.clearLastLoginAccount();
	}

	@Override
	public LastLoginAccountInfo getLastLoginAccount() {
		return authDb.getLastLoginAccount();
	}

	@Override
	public AccountInfo getLastLogoutAccount() {
		return lastLogoutAccount != null ? lastLogoutAccount : authDb.getLastLoginAccount();
	}

	/**
	 * An account not to be saved is left out of the saved list; it stays the last account.
	 */
	@Override
	public void setSaveUser(String uid, boolean isSave) {
		Set<String> unsaved = getUnsavedUids();
		if (isSave) {
			unsaved.remove(uid);
		} else {
			unsaved.add(uid);
		}
		getPrefs().edit().putStringSet(KEY_UNSAVED_UIDS, unsaved).apply();
	}

	private Set<String> getUnsavedUids() {
		return new HashSet<String>(getPrefs().getStringSet(KEY_UNSAVED_UIDS, new HashSet<String>()));
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Hands a kick-off that came while no page could show it to the listeners.
	 */
	@Override
	public void checkNotifyKickoff() {
		if (pendingKickoffReason >= 0) {
			notifyClients(IAuthClient.class, "onKickOff", new byte[0], pendingKickoffReason);
		}
	}

	@Override
	public ThirdType getThirdPartyLoginType() {
		return thirdPartyLoginType;
	}

	@Override
	public void setThirdPartyLoginType(ThirdType thirdLoginType) {
		thirdPartyLoginType = thirdLoginType != null ? thirdLoginType : ThirdType.None;
	}

	/**
	 * The session of this build has no signal tunnel; the data is not sent.
	 */
	@Override
	public void transmitDataViaSignalTunel(String appName, int uint32DestUid, byte[] bufData) {
		Logger2.warn(TAG, "transmitDataViaSignalTunel not sent: no signal tunnel, app = " + appName + ", dest = " + uint32DestUid);
	}

	/**
	 * Another client signed in to IM with this account: the login is kicked off.
	 */
	@CoreEvent(coreClientClass = IImLoginClient.class)
	public void onImKickOff() {
		if (!isLogined()) {
			return;
		}
		Logger2.info(TAG, "kicked off by another login, uid = " + userId);
		CacheStore.instance().putBoolean(KEY_HAS_BEEN_KICKOFF, true);
		pendingKickoffReason = IAuthClient.UREASON_COM_KICKOFF;
		notifyClients(IAuthClient.class, "onKickOff", new byte[0], IAuthClient.UREASON_COM_KICKOFF);
	}

	@CoreEvent(coreClientClass = IConnectivityClient.class)
	public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState curState) {
		if (curState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
			if (isLogined()) {
				setLoginState(LoginState.Disconnect);
			}
		} else if (loginState == LoginState.Disconnect && currentAccount != null) {
			Logger2.info(TAG, "network back, login again");
			LastLoginAccountInfo account = currentAccount;
			login(account.name, account.encryptedPassword, account.loginType, account.onlineState, account.autoLogin,
					account.thirdPartyToken, account.thirdPartyType);
		}
	}

	private void onLoginSucceeded(long uid) {
		verifying = false;
		long oldUid = lastLoginUid();
		userId = uid;
		LastLoginAccountInfo account = currentAccount;
		account.userId = uid;
		account.loginTime = System.currentTimeMillis();
		LastLoginAccountInfo stored = authDb.getLastLoginAccount();
		if (stored != null && stored.userId == uid) {
			account.iconUrl = stored.iconUrl;
			account.credit = stored.credit;
		}
		saveLastLoginAccount(account);
		thirdPartyLoginType = account.thirdPartyType;
		setLoginState(LoginState.Logined);
		if (oldUid > 0 && oldUid != uid) {
			notifyClients(IAuthClient.class, "onLoginAccountChanged", uid, oldUid);
		}
		notifyClients(IAuthClient.class, "onLoginSucceed", uid);
	}

	/**
	 * The account must pass a verification step: the login waits, not running, for the sign-in that
	 * the SDK's verify page makes with the code (the splash's for an automatic login).
	 */
	private void onNextVerify(int strategy, String data) {
		Logger2.info(TAG, "verification step " + strategy + " asked, auto = " + byAutoLogin);
		verifying = true;
		setLoginState(LoginState.NotLogin);
		AuthEvent.NextVerify step = new AuthEvent.NextVerify();
		step.strategy = strategy;
		step.data = data;
		ArrayList<AuthEvent.NextVerify> steps = new ArrayList<AuthEvent.NextVerify>();
		steps.add(step);
		notifyClients(IAuthClient.class, byAutoLogin ? IAuthClient.ON_NEXT_VERIFY_BY_AUTO_LOGIN : "onNextVerify",
				currentAccount.name, currentAccount.encryptedPassword, currentAccount.credit, steps);
	}

	private long lastLoginUid() {
		LastLoginAccountInfo last = authDb.getLastLoginAccount();
		return last != null ? last.userId : 0;
	}

	private void onLoginFailed(CoreError error) {
		Logger2.info(TAG, "login failed code = " + error.code + ", message = " + error.message);
		handler.removeCallbacks(loginTimeout);
		ThirdType thirdType = currentAccount != null ? currentAccount.thirdPartyType : ThirdType.None;
		userId = 0;
		currentAccount = null;
		setLoginState(LoginState.Failed);
		notifyClients(IAuthClient.class, "onLoginFail", error, thirdType);
	}

	private void setLoginState(LoginState state) {
		if (loginState != state) {
			Logger2.info(TAG, "login state " + loginState + " -> " + state);
			loginState = state;
			notifyClients(IAuthClient.class, "onLoginStateChange", state);
		}
	}

	private boolean isNetworkAvailable() {
		Context context = getContext();
		ConnectivityManager cm = context != null
				? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
