/*
 * Drives the IM login session for the signed-in account: it listens for auth events through an
 * anonymous client object and for SDK state messages through a main-Looper handler, and turns both
 * into a single imState that clients hear about through onImStateChange. An auth success starts
 * login() unless a login is already running or live, and an auth logout or kick-off calls
 * logout(). SDK state codes become states, success or already-login callbacks, or a Failed state
 * carrying a CoreError. myUserId is shared by these paths and is zeroed by logout(), so code that
 * logs out and then logs in again restores it first.
 */
package com.garvato.core.im;

import android.os.Looper;

import com.yy.mobile.SdkHandler;
import com.yy.mobile.util.CookieUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.im.outlet.ImOutlet;
import com.im.outlet.login.ImLoginOutlet;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.db.DbManager;
import com.garvato.core.operatorcus.IOperatorCustomizationCore;
import com.garvato.core.user.UserInfo;

/**
 * Im登录相关的命令。
 */
public class ImLoginCore extends AbstractBaseCore implements IImLoginCore {

    private static final String TAG = "jdoe imlogin";
    /**
     * Last server time reported by SDK message 30003; it stays 0 until that message arrives.
     */
    public static long SERVER_SYNC_TIME = 0L;
    private IImDbCore db;
    private long myUserId;
    /**
     * After construction this changes only through setAndNotifyStateChange, which ignores a repeat
     * of the current state.
     */
    private IImLoginClient.ImState imState;
    private Object authClient;

    public static void setServerSyncTime(long serverTime) {
        Logger2.debug(TAG, "onSyncServerTime serverTime = " + serverTime);
        SERVER_SYNC_TIME = serverTime;
    }

    public ImLoginCore() {
        Logger2.info(TAG, "ImLoginCore init...");
        db = DbManager.getDb(IImDbCore.class);
        // Starts from the auth core's current user id, which is handed to the IM database before
        // any login.
        myUserId = CoreManager.getAuthCore().getUserId();
        db.setMyUserId(myUserId);
        imState = IImLoginClient.ImState.NotLogin;

        authClient = new Object() {
            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onLoginStateChange(IAuthCore.LoginState state) {
                Logger2.info(TAG, "bratevik auth login onLoginStateChange state = " + state);
            }

            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onLoginSucceed(long uid) {
                // When the auth user changes, the new id goes to the database first. A live IM
                // session is then ended, and because logout() zeroes myUserId the id is written
                // back afterwards.
                if (uid != myUserId) {
                    myUserId = uid;
                    db.setMyUserId(myUserId);
                    if (isImLogined()) {
                        logout();
                        myUserId = uid;
                    }
                }

                Logger2.info(TAG, "auth onLoginSucceed being called preImState=" + imState);
                // Login is skipped in Logining, Logined, TryAutoRelogin and AutoRelogin, so a
                // repeated auth success does not start a second login. After the logout above the
                // state is NotLogin, so login runs.
                if (!((imState == IImLoginClient.ImState.Logining || imState == IImLoginClient.ImState.Logined) ||
                        (imState == IImLoginClient.ImState.TryAutoRelogin || imState == IImLoginClient.ImState.AutoRelogin))) {
                    Logger2.info(TAG, "auth onLoginSucceed, preimState = " + imState);
                    login();
                }
            }

            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onLogout() {
                logout();
            }

            @CoreEvent(coreClientClass = IAuthClient.class)
            public void onKickOff(byte[] cookie, int reason) {
                Logger2.info(TAG, "onKickOff myuid = " + myUserId + ", reason = " + reason);
                logout();
            }
        };

        // Listeners are registered only after the fields they read are set; sdkHandler already
        // exists here because field initializers run before the constructor body.
        CoreManager.addClient(authClient);
        ImOutlet.addHandler(sdkHandler);
    }

    @Override
    public void changeOnlineState(UserInfo.OnlineState onlineState) {
        Logger2.info(TAG, "changeOnlineState to : " + onlineState);
        // Invisible is sent as 1 and every other state as 0.
        ImLoginOutlet.setOnlineState(onlineState == UserInfo.OnlineState.Invisible ? (byte) 1 : (byte) 0);
    }

    @Override
    public void login() {
        Logger2.info(TAG, "im login begin my uid = " + myUserId);
        // The state moves to Connecting before the ticket check, so with a null ticket only a
        // warning is logged and the state is left at Connecting.
        setAndNotifyStateChange(IImLoginClient.ImState.Connecting);

        AccountInfo acc = CoreManager.getAuthCore().getLastLoginAccount();
        // Uses the same 1/0 mapping as changeOnlineState, taken from the last login account's
        // saved online state.
        int invisible = acc.onlineState == UserInfo.OnlineState.Invisible ? 1 : 0;

        ImOutlet.prepareLogin();

        //运营商定制时使用免流量ap登录
        int proxyEnable = 0;
        // proxyEnable becomes 1 only when the operator customization core asks for the proxy.
        if (CoreManager.getCore(IOperatorCustomizationCore.class).isProxyShouldEnable()) {
            proxyEnable = 1;
            Logger2.info(this, "OperatorCustomizationImplTag ImLogin with IM_COM_FREE_RATE_AP_IP");
        }

        String tk = CoreManager.getAuthCore().getTicket();
        if (tk != null) {
            // An empty encrypted password is sent as null rather than as empty bytes.
            byte[] password = CollectionUtils.isEmpty(acc.encryptedPassword) ? null : acc.encryptedPassword.getBytes();
            Env.ImSetting imSetting = Env.instance().getImSetting();
            // isdev is true only for the Dev setting; Product and any other setting leave it
            // false.
            boolean isdev = false;
            if (imSetting == Env.ImSetting.Dev) {
                isdev = true;
            } else if (imSetting == Env.ImSetting.Product) {
                isdev = false;
            }
            ImLoginOutlet.login(myUserId, acc.passport, password, (byte) invisible, CookieUtils.encode(CoreManager.getAuthCore().getCookie(), 2), tk.getBytes(), 0, false, proxyEnable, isdev);
        } else {
            Logger2.warn(this, "ticket is null when im login");
        }
    }

    @Override
    public void logout() {
        Logger2.info(TAG, "im logout " + myUserId);
        // The uid is cleared and NotLogin plus onImLogout are sent to clients before the SDK
        // logout call is made.
        myUserId = 0L;
        setAndNotifyStateChange(IImLoginClient.ImState.NotLogin);
        notifyClients(IImLoginClient.class, "onImLogout");
        ImLoginOutlet.logout();

    }

    @Override
    public void reLogin() {
        // logout() zeroes myUserId, so the id is saved here and restored before login() reads it.
        // When not logged in, login() simply runs with the current id.
        long uid = myUserId;
        if (isImLogined()) {
            logout();
            myUserId = uid;
        }
        login();
    }

    /**
     * 登录过程的纪录信息与通知。
     */
    @Override
    public void setAndNotifyStateChange(IImLoginClient.ImState state) {
        // Setting the current state again does nothing, so clients never get a duplicate
        // onImStateChange.
        if (imState != state) {
            Logger2.info(TAG, "im state change from " + imState + " to " + state);
            imState = state;
            notifyClients(IImLoginClient.class, "onImStateChange", imState);
        }
    }

    @Override
    public IImLoginClient.ImState getImState() {
        return imState;
    }

    @Override
    public boolean isImLogined() {
        // AutoRelogin counts as logged in; Logining and TryAutoRelogin do not.
        return (imState == IImLoginClient.ImState.Logined) || imState == IImLoginClient.ImState.AutoRelogin;
    }

    private SdkHandler sdkHandler = new SdkHandler(Looper.getMainLooper()) {
        @Msg(code = 30001)
        public void onIMStateChanged(int state) {
            Logger2.info(TAG, "onIMStateChanged state = " + state);
            int errorCode = 0;
            // Codes that return set a state directly. Codes that break choose an error code and
            // fall through to the failure path, as does any unlisted code. Example: 1000403 sets
            // errorCode 4000, so the state becomes Failed and onImLoginFail receives CoreError(Im,
            // 4000).
            switch (state) {
                case 22:
                case 24:
                case 26:
                    setAndNotifyStateChange(IImLoginClient.ImState.Logining);
                    return;
                // Plain success (200) and auto-relogin success (202) both send onImLoginSucceed
                // with the current uid; 27 sends onImAlreadyLogin instead.
                case 200:
                    Logger2.info(TAG, "im login succeeded = " + myUserId);
                    setAndNotifyStateChange(IImLoginClient.ImState.Logined);
                    notifyClients(IImLoginClient.class, "onImLoginSucceed", myUserId);
                    return;
                case 27:
                    Logger2.info(TAG, "already login uid = " + myUserId);
                    setAndNotifyStateChange(IImLoginClient.ImState.Logined);
                    notifyClients(IImLoginClient.class, "onImAlreadyLogin", myUserId);
                    return;
                case 1:
                    // Kick-off clears the uid and state the way logout() does, but it sends
                    // onImKickOff and does not call ImLoginOutlet.logout.
                    myUserId = 0L;
                    setAndNotifyStateChange(IImLoginClient.ImState.NotLogin);
                    notifyClients(IImLoginClient.class, "onImKickOff");
                    return;
                case 0:
                case 23:
                    setAndNotifyStateChange(IImLoginClient.ImState.Disconnect);
                    return;
                case 25:
                    setAndNotifyStateChange(IImLoginClient.ImState.TryAutoRelogin);
                    return;
                case 202:
                    Logger2.info(TAG, "im autologin succeeded " + myUserId);
                    setAndNotifyStateChange(IImLoginClient.ImState.AutoRelogin);
                    notifyClients(IImLoginClient.class, "onImLoginSucceed", myUserId);
                    return;
                case 2:
                    errorCode = 1002;
                    break;
                case 1000403:
                    errorCode = 4000;
                    break;
                case 1100001:
                    errorCode = 4002;
                    break;
                case 1000508:
                    errorCode = 4001;
                    break;
                case 201:
                    errorCode = 201;
                    break;
                case 21:
                    setAndNotifyStateChange(IImLoginClient.ImState.Connecting);
                    return;
            }
            // 其余状态都按登录失败处理，未知状态的错误码为0
            Logger2.error(TAG, "im login failed uid " + myUserId + " code " + errorCode);
            setAndNotifyStateChange(IImLoginClient.ImState.Failed);
            notifyClients(IImLoginClient.class, "onImLoginFail", new CoreError(CoreError.Domain.Im, errorCode));
        }

        @Msg(code = 30003)
        public void onSyncServerTime(long time) {
            // Stores the time in the static SERVER_SYNC_TIME through the logging setter.
            setServerSyncTime(time);
        }

        @Msg(code = 30002)
        public void onIMOnlineStateChanged(byte state) {
            Logger2.info(TAG, "onIMOnlineStateChanged:" + state);
            // The raw byte state is passed unchanged to IMineMessageClient listeners.
            notifyClients(IMineMessageClient.class, "onOnlineStateChanged", state);
        }
    };
}
