/*
 * Abstract base for popup components that mirrors the fragment base. The activity captured in
 * onCreate is the context for toasts, dialogs and navigation, and NotificationCenter registration
 * spans onCreate to onDestroy. Unlike the fragment base, onDestroy clears the context, and the
 * toast and network helpers check for a null context before making a toast. A single ConfirmDialog
 * is built on demand and dismissed in onDestroyView, which runs before onDestroy in the fragment
 * lifecycle. The auth and connectivity callbacks are empty defaults, and the orientation helpers
 * read the current resource configuration.
 */
package com.yy.peiwan.baseui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.template.component.PopupComponent;
import com.yy.common.template.component.ComponentCallback;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.DefaultHandler;
import com.garvato.core.auth.IAuthCore;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.auth.AuthManager;
import com.garvato.core.auth.AccountInfo;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.garvato.core.CoreError;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.udbauth.AuthEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupComponent extends PopupComponent implements ComponentCallback, IAuthNotify, IConnectivityClient {

    /**
     * One toast shared by the resource-id and string showToast methods. Its duration is fixed when
     * it is first made.
     */
    private Toast toast;

    /**
     * Protected so subclasses can read it directly. It is null before onCreate and after
     * onDestroy.
     */
    protected Context context;

    /**
     * Pending posts made through getHandler are removed in onDestroy.
     */
    private Handler handler = new DefaultHandler();

    /**
     * Created lazily by getConfirmDialog and dismissed in onDestroyView.
     */
    private ConfirmDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Removed again in onDestroy.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any showing toast when the component leaves the foreground.
        if (null != toast) {
            toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token clears every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        }
        // After this, getContext returns null. Toasts are skipped, and getConfirmDialog would build on a
        // null context.
        context = null;
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A failed dismiss is logged and swallowed so teardown continues. The reference is then
        // kept, and getConfirmDialog returns the same instance.
        try {
            if (dialog != null) {
                dialog.dismissDialog();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.error(this, "onDestroy dismiss dialog error.", e, new Object[0]);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(this, "xuwakao, fragment onHiddenChanged hidden = " + hidden);
    }

    @TargetApi(17)
    protected boolean isActivityAlive() {
        // Short-circuits before calling isDestroyed, which exists only from API 17.
        return (null != getActivity() && !getActivity().isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed()));
    }

    // Not getDialog(): DialogFragment.getDialog() returns the fragment's own Dialog.
    public ConfirmDialog getConfirmDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(context);
        }
        return dialog;
    }


    public boolean isLoggedIn() {
        return AuthManager.getInstance().isLoggedIn();
    }

    /* ----------------------------IAuthNotify---------------------------------------*/

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {

    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSucceed(long lastUid) {

    }

    /**
     * Like the other auth and connectivity callbacks here, this is an empty default for subclasses
     * to override.
     */
    @Override
    public void onLoginFail(CoreError coreError, IAuthCore.ThirdType thirdType) {

    }

    @Override
    public void onLoginAccountChanged(long oldYyid, long newYyid) {
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onKickOff(byte[] reason, int reasonCode) {
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError coreError) {
    }

    @Override
    public void onShowLoadingProgressbar() {
    }

    @Override
    public void onHideLoadingProgressbar() {
    }

    @Override
    public void onCheckMobileRegister(boolean isRegister, int tryTimes, String newEnc) {
    }

    @Override
    public void onVerifySmsCode(boolean isMobile, int times, String newEnc) {
    }

    @Override
    public void onDynamicToken(DynamicTokenBean bean) {
    }

    @Override
    public void onDynamicTokenErr(CoreError error) {
    }

    @Override
    public void onRefreshPicCode(boolean success, String picUrl, int phoneLength, String sessionId, boolean sessionReset) {
    }

    @Override
    public void onSmsCodeDown(int smsUpOverTime, int resendSmsDownOverTime, String smsUpCode, DynamicTokenBean dynamicToken, boolean hasRetry) {

    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onLoginFailSessionEnd(final CoreError ce) {

    }

    @Override
    public void onNextVerify(String phoneNum, String smsCode, String netAddr, ArrayList<AuthEvent.NextVerify> verify) {
    }

    @Override
    public void onLoginAccountOnAnonymous(boolean success) {

    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState connectivityState, IConnectivityCore.ConnectivityState connectivityState1) {
    }


    public boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable(getContext());
    }

    public boolean checkNetwork() {
        boolean networkAvailable = isNetworkAvailable();
        // The context check skips the toast once onDestroy has run, but the availability result is
        // still returned.
        if (!networkAvailable && getContext() != null) {
            showToast(R.string.str_network_not_capable, Toast.LENGTH_SHORT);
        }
        return networkAvailable;
    }

    public boolean requireLogin() {
        boolean hasLogin = isLoggedIn();
        // Opens the login screen when logged out and returns false, so callers can stop.
        if (!hasLogin) {
            navigateToLogin();
        }
        return hasLogin;
    }

    public void navigateToLogin() {
        NavigationUtils.toLogin(getContext(), false, false);
    }

    /**
     * With no toast yet and no context, nothing is made or shown. Otherwise the existing toast
     * gets the new text and keeps its first duration. Example: showToast("a", LENGTH_LONG)
     * followed by showToast(rid, LENGTH_SHORT) shows rid's text for the long duration.
     */
    public void showToast(int rid, int duration) {
        if (toast == null) {
            if (null != getContext()) {
                toast = Toast.makeText(getContext(), rid, duration);
            }
        } else {
            toast.setText(rid);
        }

        if (null != toast) {
            toast.show();
        }
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        // Same reuse as the resource-id version: a toast made earlier still shows after onDestroy
        // has cleared the context.
        if (toast == null) {
            if (null != getContext()) {
                toast = Toast.makeText(getContext(), text, duration);
            }
        } else {
            toast.setText(text);
        }
        if (null != toast) {
            toast.show();
        }
    }

    protected Handler getHandler() {
        return handler;
    }

    protected boolean isLandscape() {
        // Reads the current configuration. isPortrait treats every value that is not landscape,
        // including undefined, as portrait.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isPortrait() {
        return !isLandscape();
    }

}
