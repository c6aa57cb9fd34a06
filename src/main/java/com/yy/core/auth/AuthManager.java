package com.yy.core.auth;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bratevik.login.LoginData;
import com.bratevik.outlet.ILogin;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.outlet.ProtoEvent;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.google.gson.Gson;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.yy.core.auth.bean.SavedAccountInfo;
import com.yy.core.user.bean.OnlineState;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.util.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in through the login module of the session SDK (passport and password) and keeps the
 * login state, the current account and the verification steps the server asks for. Results go to
 * the IAuthNotify observers.
 */
public class AuthManager {

    private static final String TAG = "AuthManager";

    /** Session result codes. */
    private static final int RES_OK = 200;
    private static final int RES_REFUSED = 401;
    private static final int RES_NOT_FOUND = 404;
    /** The password is right and a verification step must follow; a wrong code for that step. */
    private static final int RES_NEXT_VERIFY = 202;
    private static final int RES_WRONG_CODE = 2106;

    /** Login error codes the login pages show. */
    private static final int ERR_TIMEOUT = 1002;
    private static final int ERR_MESSAGE = 1005;
    private static final int ERR_USER_NOT_EXIST = 2000;
    private static final int ERR_PASSWORD = 2001;
    private static final int ERR_VERIFY = 2002;

    private static final long LOGIN_TIMEOUT_MS = 30 * 1000;
    private static final String KEY_LAST_ACCOUNT = "auth_manager_last_account";

    private static volatile AuthManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IAuthCore.LoginState loginState = IAuthCore.LoginState.NotLogin;
    private long uid;
    /** The user signed in before a login that changes account. */
    private long previousUid;
    /** The account of the login running or done. */
    private AccountInfo currentAccount;
    private IAuthCore.ThirdType thirdType = IAuthCore.ThirdType.None;
    /** The verification steps the last login was asked for, and the one running. */
    private final List<DynamicTokenBean> strategies = new ArrayList<>();
    private DynamicTokenBean currentStrategy;
    private boolean picCodeRequired;
    /** Set when a logged-in session was ended by the server (kick-off). */
    private boolean sessionEnded;
    /** Set by cancelLogin: a late success of that login is left again. */
    private boolean loginCancelled;

    private final Runnable loginTimeout = new Runnable() {
        @Override
        public void run() {
            if (loginState == IAuthCore.LoginState.Logining) {
                Logger.warn(TAG, "login time out");
                onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_TIMEOUT, "login time out"));
            }
        }
    };

    private final IWatcher loginWatcher = new IWatcher() {
        @Override
        public void onEvent(ProtoEvent evt) {
            if (evt instanceof LoginEvent.LoginResNGEvent) {
                onLoginRes((LoginEvent.LoginResNGEvent) evt);
            }
        }
    };

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    private AuthManager() {
        ILogin login = IProtoMgr.instance().getLogin();
        if (login != null) {
            login.watch(loginWatcher);
        }
    }

    private IAuthNotify notifier() {
        return NotificationCenter.INSTANCE.getObserver(IAuthNotify.class);
    }

    private void setLoginState(IAuthCore.LoginState state) {
        if (loginState != state) {
            loginState = state;
            notifier().onLoginStateChange(state);
        }
    }

    // ------------------------------ login ------------------------------

    public void login(String name, String password, IAuthCore.LoginType loginType, OnlineState onlineState) {
        login(name, password, loginType, onlineState, null, null);
    }

    /**
     * step: the verification step the login server asked for, answered with code; null for a
     * first attempt.
     */
    private void login(String name, String password, IAuthCore.LoginType loginType, OnlineState onlineState,
                       DynamicTokenBean step, String code) {
        Logger.info(TAG, "login name = %s, type = %s, state = %s", name, loginType, loginState);
        if (loginState == IAuthCore.LoginState.Logining) {
            Logger.warn(TAG, "login already running");
            return;
        }
        if (isLoggedIn()) {
            if (currentAccount != null && name != null && name.equals(currentAccount.name)) {
                notifier().onLoginSucceed(uid);
                return;
            }
            long lastUid = uid;
            logout();
            previousUid = lastUid;
        }
        AccountInfo account = new AccountInfo();
        account.name = name;
        account.passport = name;
        account.encryptedPassword = password;
        account.loginType = loginType != null ? loginType : IAuthCore.LoginType.Passport;
        currentAccount = account;
        thirdType = IAuthCore.ThirdType.None;
        if (step == null) {
            strategies.clear();
        }
        currentStrategy = step;
        picCodeRequired = step != null && step.strategy == DynamicTokenBean.STRATEGY_PICCODE;
        sessionEnded = false;
        loginCancelled = false;

        if (name == null || name.length() == 0 || password == null || password.length() == 0) {
            onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_PASSWORD, "empty name or password"));
            return;
        }
        setLoginState(IAuthCore.LoginState.Logining);
        handler.postDelayed(loginTimeout, LOGIN_TIMEOUT_MS);
        LoginRequest.PassportLoginReq req = new LoginRequest.PassportLoginReq(name, password);
        if (step != null) {
            req.verifyStrategy = step.strategy;
            req.verifyCode = code;
        }
        IProtoMgr.instance().getLogin().sendRequest(req);
    }

    /**
     * Signs in again with an account the user picked from the saved ones.
     */
    public void switchAccount(AccountInfo account) {
        if (account == null) {
            return;
        }
        login(account.passport != null ? account.passport : account.name, account.encryptedPassword,
                account.loginType, OnlineState.Online);
    }

    /**
     * The session has no third-party sign-in, so it fails with a message.
     */
    public void loginThird(IAuthCore.ThirdType type) {
        Logger.info(TAG, "loginThird type = %s", type);
        thirdType = type != null ? type : IAuthCore.ThirdType.None;
        notifier().onLoginFail(new CoreError(CoreError.Domain.Auth, ERR_MESSAGE, "暂不支持第三方帐号登录"), thirdType);
    }

    public void loginWithThird(String openId, String accessToken, String refreshToken, String device, String mac,
                               IAuthCore.ThirdType type, String platform) {
        loginThird(type);
    }

    public void cancelLogin() {
        if (loginState == IAuthCore.LoginState.Logining) {
            Logger.info(TAG, "cancelLogin");
            handler.removeCallbacks(loginTimeout);
            loginCancelled = true;
            currentAccount = null;
            currentStrategy = null;
            setLoginState(IAuthCore.LoginState.NotLogin);
        }
    }

    public void logout() {
        Logger.info(TAG, "logout uid = %d, state = %s", uid, loginState);
        handler.removeCallbacks(loginTimeout);
        boolean wasLoggedIn = isLoggedIn();
        IProtoMgr.instance().getLogin().sendRequest(new LoginRequest.LogoutReq());
        uid = 0;
        previousUid = 0;
        currentAccount = null;
        currentStrategy = null;
        strategies.clear();
        setLoginState(IAuthCore.LoginState.NotLogin);
        if (wasLoggedIn) {
            notifier().onLogout();
        }
    }

    /**
     * Answer of the session to PassportLoginReq.
     */
    private void onLoginRes(LoginEvent.LoginResNGEvent evt) {
        Logger.info(TAG, "onLoginRes resCode = %d, uid = %d, state = %s", evt.uSrvResCode, evt.uid, loginState);
        if (loginState != IAuthCore.LoginState.Logining || currentAccount == null) {
            // A cancelled login; the session is left again. A login line A's auth core started is not ours to leave.
            if (evt.uSrvResCode == RES_OK && loginState != IAuthCore.LoginState.Logined && loginCancelled) {
                loginCancelled = false;
                IProtoMgr.instance().getLogin().sendRequest(new LoginRequest.LogoutReq());
            }
            return;
        }
        handler.removeCallbacks(loginTimeout);
        if (evt.uSrvResCode == RES_OK) {
            long oldUid = uid != 0 ? uid : previousUid;
            previousUid = 0;
            uid = evt.uid;
            currentAccount.userId = evt.uid;
            currentAccount.loginTime = System.currentTimeMillis();
            setLoginState(IAuthCore.LoginState.Logined);
            notifier().onLoginSucceed(uid);
            if (oldUid != 0 && oldUid != uid) {
                notifier().onLoginAccountChanged(oldUid, uid);
            }
        } else if (evt.uSrvResCode == RES_NEXT_VERIFY) {
            // the login waits for the step's code (verify); the step is the current one, so its page's back cancels
            DynamicTokenBean step = new DynamicTokenBean(evt.verifyStrategy, evt.verifyData);
            strategies.add(step);
            currentStrategy = step;
            picCodeRequired = step.strategy == DynamicTokenBean.STRATEGY_PICCODE;
            notifier().onHideLoadingProgressbar();
            notifier().onDynamicToken(step);
        } else if (evt.uSrvResCode == RES_WRONG_CODE && currentStrategy != null) {
            notifier().onDynamicTokenErr(new CoreError(CoreError.Domain.Auth, wrongCodeError(currentStrategy.strategy), "验证码错误"));
        } else if (evt.uSrvResCode == RES_REFUSED) {
            onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_PASSWORD, "refused"));
        } else if (evt.uSrvResCode == RES_NOT_FOUND) {
            onLoginFailed(new CoreError(CoreError.Domain.Auth, ERR_USER_NOT_EXIST, "no such account"));
        } else {
            onLoginFailed(new CoreError(CoreError.Domain.Auth, evt.uSrvResCode, "login failed"));
        }
    }

    /** The error the verification pages take for a wrong code of the step (BaseActivity.onDynamicTokenErr). */
    private static int wrongCodeError(int strategy) {
        switch (strategy) {
            case DynamicTokenBean.STRATEGY_MOBTOKEN:
                return 2119;
            case DynamicTokenBean.STRATEGY_HWTOKEN:
                return 2120;
            case DynamicTokenBean.STRATEGY_PICCODE:
                return 2124;
            default:
                return 2122;
        }
    }

    private void onLoginFailed(CoreError error) {
        Logger.warn(TAG, "login failed: %s", error);
        uid = 0;
        setLoginState(IAuthCore.LoginState.Failed);
        notifier().onHideLoadingProgressbar();
        notifier().onLoginFail(error, thirdType);
    }

    // ------------------------------ state ------------------------------

    public long getUserId() {
        return uid > 0 ? uid : authCoreUid();
    }

    public long getUid() {
        return getUserId();
    }

    public long getCurrentUid() {
        return getUserId();
    }

    public boolean isLoggedIn() {
        return (loginState == IAuthCore.LoginState.Logined && uid > 0) || authCoreUid() > 0;
    }

    /**
     * The program signs in through line A's auth core (one session per process); without a login of
     * its own this manager reports that user. 0 when the core is not signed in.
     */
    private long authCoreUid() {
        IAuthCore core = CoreManager.getAuthCore();
        return core != null && core.isLogined() ? core.getUserId() : 0;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean hasLogin() {
        return isLoggedIn();
    }

    /**
     * A signed-in user, not an anonymous one.
     */
    public boolean isAuthenticated() {
        return isLoggedIn();
    }

    /**
     * A session stands: signed in, or signed in and waiting for the network to come back.
     */
    public boolean hasSession() {
        return uid > 0 && (loginState == IAuthCore.LoginState.Logined || loginState == IAuthCore.LoginState.Disconnect);
    }

    public boolean isSessionEnded() {
        return sessionEnded;
    }

    public IAuthCore.ThirdType getThirdType() {
        return thirdType;
    }

    public String getNickName() {
        return currentAccount != null ? currentAccount.name : null;
    }

    /**
     * The current account; the last saved one when nobody is signed in.
     */
    public AccountInfo getLoginInfo() {
        if (currentAccount != null) {
            return currentAccount;
        }
        SavedAccountInfo saved = loadSavedAccount();
        return saved != null ? saved.account : null;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public void saveLoginInfo(SavedAccountInfo info) {
        if (info == null || info.account == null) {
            return;
        }
        CacheStore.instance().putString(KEY_LAST_ACCOUNT, new Gson().toJson(info));
    }

    private SavedAccountInfo loadSavedAccount() {
        String json = CacheStore.instance().getString(KEY_LAST_ACCOUNT, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SavedAccountInfo.class);
        } catch (Exception e) {
            Logger.error(TAG, "saved account unreadable", e);
            return null;
        }
    }

    /**
     * The session ticket for web pages, as the session gave it at sign-in; empty when signed out.
     */
    public String getTicket() {
        return getTicket(null);
    }

    public String getTicket(String appId) {
        return isLoggedIn() ? LoginData.getInstance().getTicket() : "";
    }

    /**
     * The device data the web APIs take: model and system version.
     */
    public String getDeviceData() {
        return Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    public String getHeadIconUrl(UserInfo info) {
        if (info == null) {
            return null;
        }
        return info.iconUrl;
    }

    // ------------------------------ verification steps ------------------------------

    public boolean hasStrategy(int strategy) {
        return getStrategy(strategy) != null;
    }

    public DynamicTokenBean getStrategy(int strategy) {
        for (DynamicTokenBean bean : strategies) {
            if (bean.strategy == strategy) {
                return bean;
            }
        }
        return null;
    }

    public boolean isCurrentStrategy(int strategy) {
        return currentStrategy != null && currentStrategy.strategy == strategy;
    }

    public boolean isValidAccountType(int type) {
        return hasAccountType(type);
    }

    public boolean hasAccountType(int type) {
        return hasStrategy(type);
    }

    public boolean isPicCodeRequired() {
        return picCodeRequired;
    }

    /**
     * Answers a verification step. The login server has asked for none unless one is running.
     */
    public void verify(int strategy, String code) {
        if (!hasStrategy(strategy)) {
            Logger.warn(TAG, "verify without a step, strategy = %d", strategy);
            notifier().onDynamicTokenErr(new CoreError(CoreError.Domain.Auth, ERR_VERIFY, "no verification running"));
            return;
        }
        currentStrategy = getStrategy(strategy);
        retryLoginWithCode(code);
    }

    public void verifyDynamicToken(int strategy, String code) {
        verify(strategy, code);
    }

    public void verifyPicCode(String code) {
        verify(DynamicTokenBean.STRATEGY_PICCODE, code);
    }

    /**
     * A token entered on the mobile-token page; it answers the running step of that kind.
     */
    public void notifyError(int type, String code) {
        verify(type, code);
    }

    /**
     * The login runs again with the code given for the step.
     */
    private void retryLoginWithCode(String code) {
        if (currentAccount == null || code == null || code.length() == 0) {
            notifier().onDynamicTokenErr(new CoreError(CoreError.Domain.Auth, ERR_VERIFY, "empty code"));
            return;
        }
        AccountInfo account = currentAccount;
        DynamicTokenBean step = currentStrategy;
        loginState = IAuthCore.LoginState.NotLogin;
        login(account.passport, account.encryptedPassword, account.loginType, OnlineState.Online, step, code);
    }

    /**
     * Asks again for a picture code: the login is sent again without a code, and the server's new
     * step comes to onDynamicToken. False when no picture code step is running.
     */
    public boolean refreshPicCode() {
        DynamicTokenBean bean = getStrategy(DynamicTokenBean.STRATEGY_PICCODE);
        if (bean == null || currentAccount == null) {
            return false;
        }
        loginState = IAuthCore.LoginState.NotLogin;
        login(currentAccount.passport, currentAccount.encryptedPassword, currentAccount.loginType, OnlineState.Online);
        return true;
    }

    public void requestSmsCode() {
        DynamicTokenBean bean = getStrategy(DynamicTokenBean.SMS_DOWN);
        if (bean == null) {
            notifier().onDynamicTokenErr(new CoreError(CoreError.Domain.Auth, ERR_VERIFY, "no sms verification running"));
            return;
        }
        // the server texted the code when it asked for the step
        currentStrategy = bean;
    }

    /**
     * The user says the sms was sent; the login waits for the server to see it.
     */
    public void confirmSmsUpSent() {
        DynamicTokenBean bean = getStrategy(DynamicTokenBean.SMS_UP);
        if (bean == null) {
            notifier().onSmsUpNotReceived();
            return;
        }
        currentStrategy = bean;
    }

    public void cancelVerify() {
        currentStrategy = null;
        cancelLogin();
    }

    public void cancelVerification() {
        cancelVerify();
    }
}
