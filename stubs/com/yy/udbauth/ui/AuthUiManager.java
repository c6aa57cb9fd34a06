// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui): answers the app's auth requests locally.
// There is no UDB server: phone accounts registered here are kept in this install's preferences and
// given to the session server stand-in (com.bratevik.outlet.StandInServer) with the password as UDB
// keeps it (AuthUtils.encodePassword); the SMS code of a registration is made here and written to
// the log instead of being texted.
package com.yy.udbauth.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bratevik.outlet.StandInServer;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.AuthSDK;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthUiManager {
    private static final String TAG = "AuthUiManager";
    private static final String PREFS = "udbauth_accounts";
    private static final String KEY_NEXT_UID = "next_uid";
    private static final long FIRST_UID = 100000L;
    private static final AuthUiManager INSTANCE = new AuthUiManager();

    private final List<AuthCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<AuthUiListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> memoryAccounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AuthUiManager getInstance() {
        return INSTANCE;
    }

    public void addAuthCallback(AuthCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeAuthCallback(AuthCallback callback) {
        callbacks.remove(callback);
    }

    public void addAuthMsgListener(AuthUiListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAuthMsgListener(AuthUiListener listener) {
        listeners.remove(listener);
    }

    /** Answers the request on the main thread, as the SDK does. */
    public boolean sendRequest(AuthRequest.AuthBaseReq req) {
        if (req == null) {
            return false;
        }
        final AuthEvent.AuthBaseEvent event;
        if (req instanceof AuthRequest.CheckRegisterReq) {
            event = checkRegister((AuthRequest.CheckRegisterReq) req);
        } else if (req instanceof AuthRequest.SendSmsReq) {
            event = sendSms((AuthRequest.SendSmsReq) req);
        } else if (req instanceof AuthRequest.RegisterReq) {
            event = register((AuthRequest.RegisterReq) req);
        } else {
            Log.w(TAG, "unsupported request " + req.getClass().getName());
            return false;
        }
        event.context = req.context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
        return true;
    }

    private AuthEvent.CheckRegisterEvent checkRegister(AuthRequest.CheckRegisterReq req) {
        AuthEvent.CheckRegisterEvent event = new AuthEvent.CheckRegisterEvent();
        if (isEmpty(req.user)) {
            event.uiAction = 1;
            event.description = "手机号不能为空";
        } else if (getAccount(req.user) != null) {
            event.uiAction = 1;
            event.description = "该手机号已注册";
        } else {
            event.uiAction = 0;
        }
        return event;
    }

    private synchronized AuthEvent.SendSmsEvent sendSms(AuthRequest.SendSmsReq req) {
        AuthEvent.SendSmsEvent event = new AuthEvent.SendSmsEvent();
        if (isEmpty(req.mobile)) {
            event.uiAction = 1;
            event.description = "手机号不能为空";
            return event;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(req.mobile, code);
        // No SMS gateway: the code goes to the log only.
        Log.i(TAG, "sms code for " + req.mobile + ": " + code);
        event.uiAction = 0;
        return event;
    }

    private synchronized AuthEvent.RegisterEvent register(AuthRequest.RegisterReq req) {
        AuthEvent.RegisterEvent event = new AuthEvent.RegisterEvent();
        String expected = req.mobile == null ? null : smsCodes.get(req.mobile);
        if (isEmpty(req.mobile) || isEmpty(req.password)) {
            event.uiAction = 1;
            event.description = "手机号或密码不能为空";
        } else if (getAccount(req.mobile) != null) {
            event.uiAction = 1;
            event.description = "该手机号已注册";
        } else if (expected == null || !expected.equals(req.smsCode)) {
            event.uiAction = 1;
            event.description = "验证码错误";
        } else {
            smsCodes.remove(req.mobile);
            long uid = putAccount(req.mobile, req.password);
            event.uiAction = 0;
            event.uid = String.valueOf(uid);
            event.passport = req.mobile;
        }
        return event;
    }

    private void dispatch(AuthEvent.AuthBaseEvent event) {
        for (AuthCallback callback : callbacks) {
            callback.onAuthEvent(event);
        }
        for (AuthUiListener listener : listeners) {
            listener.onAuthEvent(event);
        }
    }

    /** "uid:passwordHash" of a registered phone, or null. */
    private String getAccount(String mobile) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return memoryAccounts.get(mobile);
        }
        return sp.getString("account_" + mobile, null);
    }

    /** Keeps the account and gives it to the session server, which signs it in from then on. */
    private long putAccount(String mobile, String password) {
        SharedPreferences sp = prefs();
        long uid;
        if (sp == null) {
            uid = FIRST_UID + memoryAccounts.size();
            memoryAccounts.put(mobile, uid + ":" + password);
        } else {
            uid = sp.getLong(KEY_NEXT_UID, FIRST_UID);
            sp.edit().putString("account_" + mobile, uid + ":" + password).putLong(KEY_NEXT_UID, uid + 1).apply();
        }
        StandInServer.get().registerAccount(uid, mobile, password);
        return uid;
    }

    private SharedPreferences prefs() {
        Context context = AuthSDK.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
